@file:JvmName("Offset")

package app.ui.compose.jvm

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

/** Offset.x of a boxed Offset (its JVM name holds '-'). */
fun getX_impl(offset: Any): Float = (offset as androidx.compose.ui.geometry.Offset).x

/** Offset.y of a boxed Offset. */
fun getY_impl(offset: Any): Float = (offset as androidx.compose.ui.geometry.Offset).y

/** Density.toPx(Dp) for a dp value given as a float. */
fun toPx_0680j_4(density: Density, dp: Float): Float = with(density) { Dp(dp).toPx() }
