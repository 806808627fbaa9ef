/*
 * Forwards a Material 3 Surface call under a fixed JVM name, keeping the library's parameter
 * order. The defaults are a rectangle, the theme's surface colour, a content colour matched to it,
 * no elevation and no border.
 */
@file:JvmName("SurfaceKt")

package app.ui.compose.jvm

import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * contentColor is derived from color, so a caller who changes only the colour still gets content
 * that fits it.
 */
@Composable
@JvmName("Surface_T9BRK9s")
fun surface(
    modifier: Modifier = Modifier,
    shape: Shape = RectangleShape,
    color: Color = MaterialTheme.colorScheme.surface,
    contentColor: Color = contentColorFor(color),
    tonalElevation: Dp = 0.dp,
    shadowElevation: Dp = 0.dp,
    border: BorderStroke? = null,
    content: @Composable () -> Unit
) = Surface(modifier, shape, color, contentColor, tonalElevation, shadowElevation, border, content)
