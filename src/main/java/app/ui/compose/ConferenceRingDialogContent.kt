/*
 * Draws the conference ring dialog body as one centered column: a 60dp circular badge, a bold
 * title, the caller's message, then a red button wired to onCancel and a green one wired to
 * onConfirm. The badge content, the title and the confirm label all switch on showSuccess. The
 * caller owns all state, and this function only forwards clicks.
 */
package app.ui.compose

import app.ui.theme.AppColors
import com.tortara.app.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Corpo do diálogo "Conference Ring": ícone em disco colorido,
 * título em negrito e dois botões lado a lado com a mesma largura.
 */
@Composable
fun ConferenceRingDialogContent(
    showSuccess: Boolean,
    message: String,
    onCancel: () -> Unit,
    onConfirm: () -> Unit
) {
    // The 20dp padding is on all sides, so the button row gets the dialog width minus 40dp.
    androidx.compose.foundation.layout.Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Ícone em disco colorido; o conteúdo depende de showSuccess.
        androidx.compose.material3.Surface(
            color = AppColors.accent.copy(alpha = 0.18f),
            modifier = Modifier.size(60.dp).clip(CircleShape)
        ) {
            (CallTypeIcon(showSuccess) as @Composable () -> Unit)()
        }
        Spacer(Modifier.height(12.dp))
        // showSuccess picks the title: true gives conf_ring_new_conf, and false gives
        // conf_ring_cancelled.
        Text(
            text = stringResource(if (showSuccess) R.string.conf_ring_new_conf else R.string.conf_ring_cancelled),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onSurface
        )
        Spacer(Modifier.height(4.dp))
        // The column centers only the Text box, so textAlign is what centers the wrapped lines of
        // a long message.
        Text(
            text = message,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(20.dp))
        // Both buttons have weight 1f and share what is left after the 12dp gap, so in a 300dp row
        // each button is 144dp wide.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Button(
                onClick = onCancel,
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFE53935), // vermelho
                    contentColor = Color.White
                )
            ) {
                // Calls invoke with ConferenceRingButtonContent as the receiver; the label is the
                // same whatever showSuccess is.
                with(ConferenceRingButtonContent) { invoke() }
            }
            Button(
                onClick = onConfirm,
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF43A047), // verde
                    contentColor = Color.White
                )
            ) {
                // CallTypeButtonContent(showSuccess) returns a value that is called with this
                // button's RowScope, so the confirm label follows showSuccess.
                CallTypeButtonContent(showSuccess)(this)
            }
        }
    }
}
