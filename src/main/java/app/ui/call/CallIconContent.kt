/*
 * Centres an icon in a Box, sized to half the given size in dp and tinted white; a size of 48
 * gives a 24 dp icon.
 */
package app.ui.call

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

@Composable
fun CallIconContent(
    size: Float,
    icon: ImageVector,
    contentDescription: String,
) {
    Box(contentAlignment = Alignment.Center) {
        Icon(
            imageVector = icon,
            contentDescription = contentDescription,
            modifier = Modifier.size((size / 2).dp),
            tint = Color.White,
        )
    }
}
