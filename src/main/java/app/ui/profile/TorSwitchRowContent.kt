/*
 * Lays out the Tor toggle row. When the status is TorConnected, an extra icon button that calls
 * onAction appears first. The switch is always shown; its enabled state and checked track colour
 * depend on the status. The checked value comes from the caller, so onCheckedChange must update it
 * or the switch will not move.
 */
package app.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.filled.Science
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import app.tor.IdleState
import app.tor.TorConnected
import app.tor.TorStatus
import app.ui.theme.AppColors

@Composable
fun TorSwitchRowContent(status: TorStatus, onAction: () -> Unit, checked: Boolean, onCheckedChange: (Boolean) -> Unit, enabled: Boolean) {
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        val connected = status is TorConnected
        // The button is composed only when connected, so onAction cannot be triggered in any other
        // status.
        if (connected) IconButton(onClick = onAction, content = { Icon(androidx.compose.material.icons.Icons.Default.Science, contentDescription = stringResource(com.tortara.app.R.string.t_wrjom8), tint = MaterialTheme.colorScheme.primary) })
        // The switch is disabled for IdleState even when enabled is true. When checked, the track
        // is green if connected and the accent colour otherwise; for example, a checked switch on
        // a status that is not yet TorConnected shows the accent track.
        Switch(checked = checked, onCheckedChange = onCheckedChange, enabled = enabled && status !is IdleState, colors = SwitchDefaults.colors(checkedThumbColor = Color.White, checkedTrackColor = if (connected) Color(0xFF4CAF50) else AppColors.accent, uncheckedThumbColor = Color(0xFFC6CAD3), uncheckedTrackColor = Color(0xFF353A45), uncheckedBorderColor = Color(0xFF5E626D)))
    }
}
