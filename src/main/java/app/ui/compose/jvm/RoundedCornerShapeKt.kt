/*
 * Builds a shape with the same corner radius on all four corners, under a fixed JVM name.
 */
@file:JvmName("RoundedCornerShapeKt")

package app.ui.compose.jvm

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.Dp

@JvmName("RoundedCornerShape_0680j_4")
fun roundedCornerShape(size: Dp): RoundedCornerShape = RoundedCornerShape(size)
