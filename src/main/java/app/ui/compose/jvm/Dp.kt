@file:JvmName("Dp")

package app.ui.compose.jvm

import androidx.compose.ui.unit.Dp

/** `Dp.constructor-impl`: a Dp is its float value on the JVM. */
fun constructor_impl(value: Float): Float = Dp(value).value
