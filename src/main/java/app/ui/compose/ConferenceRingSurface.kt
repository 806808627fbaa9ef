/*
 * Wraps the conference ring dialog content in a full-width card with 24 dp corners, a fixed dark
 * fill and a 1 dp gradient border. The constructor captures the dialog's state and callbacks, and
 * calling the instance from a composable emits the card around them.
 */
package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.theme.AppBrushes

/**
 * Card of the conference ring dialog: a full-width rounded surface with a
 * thin gradient border that hosts the dialog content.
 */
class ConferenceRingSurface(
    val ringing: Boolean,
    val message: String,
    val confirmAction: () -> Unit,
    val dismissAction: () -> Unit) {
@Composable
operator fun invoke() {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(24.dp),
        color = Color(0xFF1B1733),
        border = BorderStroke(1.dp, AppBrushes.borderBrush()),
    ) {
        // The ringing flag is passed as showSuccess, dismissAction becomes onCancel and
        // confirmAction becomes onConfirm, all forwarded unchanged.
        ConferenceRingDialogContent(
            showSuccess = ringing,
            message = message,
            onCancel = dismissAction,
            onConfirm = confirmAction,
        )
    }
}
}
