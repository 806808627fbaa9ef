/*
 * Lays out a centred confirmation card. From top to bottom it shows a circular accent badge with
 * an icon, a bold title, a message capped at three ellipsised lines, and a row holding a cancel
 * button and a confirm button. The card keeps no state; both callbacks go straight to the buttons'
 * onClick.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.currentComposer
import app.ui.theme.AppColors

/**
 * onCancel drives the outlined button and onConfirm the filled one. The two labels are shown
 * inside those buttons.
 */
@Composable
fun ContactRequestCard(
    title: String, message: String,
    onCancel: () -> Unit, onConfirm: () -> Unit,
    cancelLabel: String, confirmLabel: String
) {
    // Children are stacked from the top and centred horizontally inside 20dp of padding.
    Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        // The 56dp badge is clipped to a circle and filled with the accent colour at 15% alpha.
        // Its content is ContactRequestIconContent.instance, invoked with the current composer.
        Surface(modifier = Modifier.size(56.dp).clip(CircleShape),
            color = AppColors.accent.copy(alpha = 0.15f),
            content = { ContactRequestIconContent.instance.invoke(currentComposer, 0) }
        )
        // Spacers of 12, 6 and 20 separate the icon, the title, the message and the button row.
        ComposeHelpers.spacer(12f, Modifier); Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurface)
        ComposeHelpers.spacer(6f, Modifier); Text(message, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 3, overflow = TextOverflow.Ellipsis, textAlign = TextAlign.Center)
        ComposeHelpers.spacer(20f, Modifier)
        // Each button has weight 1f, so each takes half of the row width left after the 12dp gap.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            OutlinedButton(onClick = onCancel, modifier = Modifier.weight(1f), shape = RoundedCornerShape(14.dp),
                content = { with(CloseButtonContent(cancelLabel)) { invoke() } }
            )
            // The confirm button overrides the default colours with an accent container and white
            // content.
            Button(
                onClick = onConfirm, modifier = Modifier.weight(1f), shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppColors.accent, contentColor = Color.White),
                content = { with(CheckButtonContent(confirmLabel)) { invoke() } }
            )
        }
    }
}
