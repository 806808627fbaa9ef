/*
 * Lays out the pending request body from top to bottom: avatar, bold title, centred body text
 * naming the peer, then a row of decline and resend buttons. It holds no state of its own; each
 * button hands its click straight to the caller's callback.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors
import com.tortara.app.R

/**
 * Body of the pending request dialog. Displays the peer's avatar and name, and two big circular
 * buttons: dismiss (error gradient) / resend (accent gradient).
 */
@Composable
fun PendingRequestContent(
    avatarUrl: String?,
    initials: String,
    peerName: String,
    onDismiss: () -> Unit,
    onResend: () -> Unit,
) {
    Column(
        modifier = Modifier
            .padding(horizontal = 28.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // ifBlank also catches whitespace-only input, so initials of "" or "  " both show "??" in
        // the avatar, which is drawn 72dp wide.
        Avatar(avatarUrl, initials.ifBlank { "??" }, size = 72.dp)
        Spacer(Modifier.height(12.dp))
        Text(
            text = stringResource(R.string.request_you_and_title),
            style = MaterialTheme.typography.titleLarge,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(6.dp))
        // peerName is formatted into the string resource as its argument, and centring keeps
        // wrapped lines balanced under the avatar.
        Text(
            text = stringResource(R.string.request_you_and_body, peerName),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(24.dp))
        // A fixed 36dp gap separates the two buttons. With 64dp circles this makes the row at
        // least 164dp wide, and wider labels can push it further.
        Row(
            horizontalArrangement = Arrangement.spacedBy(36.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The visible label comes from request_decline, while screen readers get btn_deny.
            // Tapping it calls onDismiss, the same callback the dialog uses when it is dismissed.
            PendingChoice(
                icon = Icons.Filled.Close,
                label = stringResource(R.string.request_decline),
                contentDescription = stringResource(R.string.btn_deny),
                gradientBrush = Brush.linearGradient(
                    listOf(MaterialTheme.colorScheme.error, MaterialTheme.colorScheme.error.copy(alpha = 0.7f))
                ),
                onClick = onDismiss,
            )
            // Labelled with request_accept and described as btn_accept, this button sends its
            // click to onResend.
            PendingChoice(
                icon = Icons.AutoMirrored.Filled.Send,
                label = stringResource(R.string.request_accept),
                contentDescription = stringResource(R.string.btn_accept),
                gradientBrush = Brush.linearGradient(listOf(AppColors.accent, AppColors.accent.copy(alpha = 0.7f))),
                onClick = onResend,
            )
        }
    }
}
