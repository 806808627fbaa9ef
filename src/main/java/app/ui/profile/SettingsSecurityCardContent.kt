/*
 * Builds the security card: six switches follow the same pattern as the notifications card with
 * indices 3 to 8, then comes an encryption switch that behaves differently. The encryption switch
 * does not call the view model; its change handler is a StateUpdater over confirmDialogState, and
 * it is disabled once encryption is on or while blocking is on. All checked values and the
 * encryption description are read from State during composition, so they follow changes without
 * extra wiring.
 */
package app.ui.profile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VpnKey
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.tortara.app.R
import com.tortara.app.ui.viewmodel.SettingsViewModel
import app.ui.compose.StateUpdater

class SettingsSecurityCardContent(
    val viewModel: SettingsViewModel,
    val showOnlineStatus: State<Boolean>,
    val readReceiptsEnabled: State<Boolean>,
    val typingIndicatorEnabled: State<Boolean>,
    val twoFactorEnabled: State<Boolean>,
    val videoCallsEnabled: State<Boolean>,
    val voiceMessagesEnabled: State<Boolean>,
    val encryptionEnabled: State<Boolean>,
    val blockingEnabled: State<Boolean>,
    val confirmDialogState: MutableState<Boolean?>,
) {
    @Composable
    fun ColumnScope.Content() {
        settingsSwitchItem(
            icon = Icons.Default.Visibility,
            title = stringResource(R.string.online_status),
            description = stringResource(R.string.online_status_desc),
            checked = showOnlineStatus.value,
            onCheckedChange = remember(viewModel) { SettingsToggleAction(viewModel, 3) },
        )
        HorizontalDivider()
        settingsSwitchItem(
            icon = Icons.Default.CheckCircle,
            title = stringResource(R.string.read_receipts),
            description = stringResource(R.string.read_receipts_desc),
            checked = readReceiptsEnabled.value,
            onCheckedChange = remember(viewModel) { SettingsToggleAction(viewModel, 4) },
        )
        HorizontalDivider()
        settingsSwitchItem(
            icon = Icons.Default.Edit,
            title = stringResource(R.string.typing_indicator),
            description = stringResource(R.string.typing_indicator_desc),
            checked = typingIndicatorEnabled.value,
            onCheckedChange = remember(viewModel) { SettingsToggleAction(viewModel, 5) },
        )
        HorizontalDivider()
        settingsSwitchItem(
            icon = Icons.Default.VpnKey,
            title = stringResource(R.string.two_factor_auth),
            description = stringResource(R.string.two_factor_auth_desc),
            checked = twoFactorEnabled.value,
            onCheckedChange = remember(viewModel) { SettingsToggleAction(viewModel, 6) },
        )
        HorizontalDivider()
        settingsSwitchItem(
            icon = Icons.Default.Videocam,
            title = stringResource(R.string.video_calls),
            description = stringResource(R.string.video_calls_desc),
            checked = videoCallsEnabled.value,
            onCheckedChange = remember(viewModel) { SettingsToggleAction(viewModel, 7) },
        )
        HorizontalDivider()
        settingsSwitchItem(
            icon = Icons.Default.GraphicEq,
            title = stringResource(R.string.voice_messages),
            description = stringResource(R.string.voice_messages_desc),
            checked = voiceMessagesEnabled.value,
            onCheckedChange = remember(viewModel) { SettingsToggleAction(viewModel, 8) },
        )
        HorizontalDivider()
        // Built once on first composition, with no remember key, and kept across recompositions;
        // the cast to MutableState<Any?> is unchecked and passes because generic types are erased
        // at runtime.
        val encryptionToggleState = remember { StateUpdater(confirmDialogState as MutableState<Any?>, 24) }
        settingsSwitchItem(
            icon = Icons.Default.Shield,
            title = stringResource(R.string.encryption_toggle),
            description = if (encryptionEnabled.value) {
                stringResource(R.string.encryption_toggle_desc_on)
            } else {
                stringResource(R.string.encryption_toggle_desc_off)
            },
            checked = encryptionEnabled.value,
            onCheckedChange = encryptionToggleState,
            enabled = !encryptionEnabled.value && !blockingEnabled.value,
        )
    }
}
