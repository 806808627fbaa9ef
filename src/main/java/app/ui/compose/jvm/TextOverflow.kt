/*
 * Gives Java the Ellipsis overflow constant through a companion getter with a fixed JVM name.
 */
package app.ui.compose.jvm

import androidx.compose.ui.text.style.TextOverflow as Overflow

/** `TextOverflow.Companion.getEllipsis-gIe3tQ8()`. */
class TextOverflow private constructor() {
    companion object {
        @JvmName("getEllipsis_gIe3tQ8")
        fun ellipsis(): Overflow = Overflow.Ellipsis
    }
}
