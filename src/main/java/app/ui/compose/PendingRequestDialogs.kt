/*
 * Provides the round gradient button used for each choice and the dialog that hosts the pending
 * request body. PendingRequestDialog wraps PendingRequestContent in a Dialog and Surface, passing
 * its callbacks straight through, and that content builds two PendingChoice buttons. One onDismiss
 * handles both dismissing the dialog and the decline button.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/** A clickable round gradient button with an icon and a label below it. */
@Composable
fun PendingChoice(
    icon: ImageVector,
    label: String,
    contentDescription: String,
    gradientBrush: Brush,
    onClick: () -> Unit,
) {
    // The click handler sits on the whole Column, so the circle, the gap and the label together
    // form the tap target.
    Column(
        modifier = Modifier.clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // background with CircleShape fills only the circle, giving a 64dp round gradient behind
        // the 28dp icon.
        Box(
            modifier = Modifier
                .size(64.dp)
                .background(gradientBrush, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // The white tint is fixed and does not follow the theme, so it relies on the gradient
            // for contrast.
            Icon(
                imageVector = icon,
                contentDescription = contentDescription,
                modifier = Modifier.size(28.dp),
                tint = Color.White,
            )
        }
        Spacer(Modifier.height(8.dp))
        Text(label, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.labelLarge)
    }
}

@Composable
fun PendingRequestDialog(
    peerName: String,
    avatarUrl: String?,
    initials: String,
    onResend: () -> Unit,
    onDismiss: () -> Unit,
) {
    // A back press or a tap outside calls onDismiss, the same path as the decline button.
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = MaterialTheme.shapes.extraLarge) {
            // Named arguments keep the wiring correct even though this function's parameter order
            // differs from PendingRequestContent's.
            PendingRequestContent(
                avatarUrl = avatarUrl,
                initials = initials,
                peerName = peerName,
                onDismiss = onDismiss,
                onResend = onResend,
            )
        }
    }
}
