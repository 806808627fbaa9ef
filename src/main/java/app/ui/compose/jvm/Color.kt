/*
 * Static-style accessors, with JVM names Java can call, for two colour constants and for colour
 * equality. The private constructor leaves the companion as the only way in.
 */
package app.ui.compose.jvm

import androidx.compose.ui.graphics.Color as GColor

/** `Color.Companion.getTransparent-0d7_KjU()` and the other Color members the Java reads. */
class Color private constructor() {
    companion object {
        @JvmName("getTransparent_0d7_KjU")
        fun transparent(): GColor = GColor.Transparent

        @JvmName("getWhite_0d7_KjU")
        fun white(): GColor = GColor.White

        @JvmStatic
        @JvmName("equals_impl0")
        fun same(a: GColor, b: GColor): Boolean = a == b
    }
}
