/*
 * Builds three switches separated by dividers. Each shows one State value as its checked state and
 * hands changes to a SettingsToggleAction built from the view model and its own index: 0 to 2
 * here, distinct from 3 to 8 in the security card. Content extends ColumnScope, so it runs inside
 * a Column.
 */
package app.ui.profile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.PhoneAndroid
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.tortara.app.R
import com.tortara.app.ui.viewmodel.SettingsViewModel

class SettingsNotificationsCardContent(
    val viewModel: SettingsViewModel,
    val notificationsEnabled: State<Boolean>,
    val soundEnabled: State<Boolean>,
    val deviceSyncEnabled: State<Boolean>,
) {
    @Composable
    fun ColumnScope.Content() {
        settingsSwitchItem(
            icon = Icons.Default.Notifications,
            title = stringResource(R.string.push_notifications),
            description = stringResource(R.string.push_notifications),
            checked = notificationsEnabled.value,
            onCheckedChange = remember(viewModel) { SettingsToggleAction(viewModel, 0) },
        )
        HorizontalDivider()
        settingsSwitchItem(
            icon = Icons.Default.VolumeUp,
            title = stringResource(R.string.sound_alerts),
            description = stringResource(R.string.sound_alerts_desc),
            checked = soundEnabled.value,
            onCheckedChange = remember(viewModel) { SettingsToggleAction(viewModel, 1) },
        )
        HorizontalDivider()
        settingsSwitchItem(
            icon = Icons.Default.PhoneAndroid,
            title = stringResource(R.string.device_sync),
            description = stringResource(R.string.device_sync_desc),
            checked = deviceSyncEnabled.value,
            onCheckedChange = remember(viewModel) { SettingsToggleAction(viewModel, 2) },
        )
    }
}
