/*
 * Renders a one-line Tor status made of a 14 dp icon, a 4 dp gap and the caller's label, all
 * vertically centred. The icon is picked from the runtime type of the status, while the colour and
 * wording come from the caller, so they must be kept consistent with the status there.
 */
package app.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Security
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.tor.ErrorState
import app.tor.TorConnected
import app.tor.TorStatus

@Composable
fun TorStatusRowContent(status: TorStatus, tint: Color, label: String) {
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        // TorConnected gets a check circle and ErrorState gets an error icon. Any other TorStatus
        // falls back to the shield icon.
        val icon = if (status is TorConnected) Icons.Default.CheckCircle else if (status is ErrorState) Icons.Default.Error else Icons.Default.Security
        // The icon is decorative, with a null description, because the label beside it already
        // states the status for screen readers.
        Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(14.dp), tint = tint)
        Spacer(modifier = Modifier.width(4.dp))
        Text(text = label, color = tint, style = MaterialTheme.typography.bodySmall)
    }
}
