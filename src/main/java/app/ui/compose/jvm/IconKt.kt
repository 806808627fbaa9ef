@file:JvmName("IconKt")

package app.ui.compose.jvm

// Java-callable names for Compose functions whose JVM names hold '-' (value-class parameters).
// The lowered Java imports the class of this package instead of the library's facade and calls
// the same name with '_' for '-'; each function has the library function's parameters and
// defaults, so the Composer, $changed and $default the Java passes line up, and it delegates.

import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * tint defaults to LocalContentColor, so an icon takes its container's content colour.
 * Color.Unspecified draws the vector in its own colours.
 */
@Composable
@JvmName("Icon_ww6aTOc")
fun icon(
    imageVector: ImageVector,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = LocalContentColor.current
) = Icon(imageVector, contentDescription, modifier, tint)
