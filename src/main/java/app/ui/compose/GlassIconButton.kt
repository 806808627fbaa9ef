package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.theme.ModifierFactory

/**
 * The round glass button of the top bars: the theme's glass fill and gradient border around an
 * icon, drawn from the vector when one is given, else from the painter. An unspecified tint takes
 * the theme's onSurface. Named for the lowered Java callers (GlassIconButtonKt.GlassIconButton).
 */
@Composable
@JvmName("GlassIconButton")
fun GlassIconButton(
    onClick: () -> Unit,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    painter: Painter? = null,
    size: Dp = 40.dp,
    iconSize: Dp = 22.dp,
    tint: Color = Color.Unspecified,
    alpha: Float = 1f,
) {
    // Clip comes before the background and the click, so the fill and the touch ripple stay inside
    // the circle. Alpha fades the border and the icon as well.
    Box(
        modifier = modifier.size(size).alpha(alpha).clip(CircleShape)
            .background(ModifierFactory.surfaceColor(), CircleShape)
            .border(1.dp, ModifierFactory.borderBrush(), CircleShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // Color.Unspecified marks that no tint was given; any real colour passed in is used as is.
        val iconTint = if (tint == Color.Unspecified) MaterialTheme.colorScheme.onSurface else tint
        // A vector wins when both are given. With neither, the circle is still drawn and
        // clickable.
        if (icon != null) {
            Icon(icon, contentDescription, Modifier.size(iconSize), iconTint)
        } else if (painter != null) {
            Icon(painter, contentDescription, Modifier.size(iconSize), iconTint)
        }
    }
}
