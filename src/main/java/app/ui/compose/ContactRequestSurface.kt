/*
 * Wraps ContactRequestCard in a full-width surface with 24dp rounded corners, a fixed dark fill
 * and a 1dp border drawn with ModifierFactory.borderBrush(). All six arguments are forwarded to
 * the card unchanged.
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
import app.ui.theme.ModifierFactory

@Composable
fun ContactRequestSurface(
    title: String, message: String,
    onCancel: () -> Unit, onConfirm: () -> Unit,
    cancelLabel: String, confirmLabel: String
) {
    // The corner shape applies to both the fill and the border stroke.
    Surface(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(24.dp),
        color = Color(0xFF1B1733), border = BorderStroke(1.dp, ModifierFactory.borderBrush()),
        content = {ContactRequestCard(title, message, onCancel, onConfirm, cancelLabel, confirmLabel)}
    )
}
