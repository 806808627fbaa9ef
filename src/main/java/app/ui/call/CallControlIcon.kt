/*
 * Draws one 22 dp call-control icon centred in a Box, with the vector, label and two tint flags
 * fixed when it is constructed.
 */
package app.ui.call

import app.ui.compose.ComposableContent0
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

class CallControlIcon(
    val icon: ImageVector,
    val contentDescription: String,
    val whiteTint: Boolean,
    val activeTint: Boolean
) : ComposableContent0() {
    @Composable
    override fun invoke() {
        Box(contentAlignment = Alignment.Center) {
            // Either flag makes the icon white, so whiteTint false with activeTint true is still
            // white; only when both are false does it use the theme's onSurfaceVariant.
            Icon(
                imageVector = icon,
                contentDescription = contentDescription,
                modifier = Modifier.size(22.dp),
                tint = if (whiteTint || activeTint) Color.White else MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
