/*
 * Builds the body of a settings card inside a column: a Tor row whose details expand and collapse,
 * a download-via-Tor switch, a network-check row and an entry to the blocked-users list, separated
 * by dividers. Inputs arrive as Compose State holders and are read during composition, so a change
 * in status, expansion, circuit info, download text or downloading flag recomposes the card. Click
 * handlers are wrapper objects built with numeric selectors and remembered, so they keep their
 * identity across recompositions.
 */
package app.ui.profile

import app.ui.compose.ComposableContent1
import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.NetworkCheck
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.tor.TorConnected
import app.tor.TorStatus
import z3.CircuitInfo
import app.ui.ContextCallback
import app.ui.SettingsAction
import com.tortara.app.R
import com.tortara.app.ui.viewmodel.SettingsViewModel

class SettingsCardContent(
    val viewModel: SettingsViewModel,
    val uiState: State<TorStatus>,
    val context: Context,
    val onAction: () -> Unit,
    val isExpanded: State<Boolean>,
    val networkState: State<CircuitInfo?>,
    val downloadState: State<String?>,
    val isDownloading: State<Boolean>
) : ComposableContent1<ColumnScope>() {

    @Composable
    override fun invoke(scope: ColumnScope) {
        // Keyed on viewModel, so the same toggle and device handler are reused on every
        // recomposition and are rebuilt only when a different view model is passed in.
        val toggle = remember(viewModel) { SettingsToggleAction(viewModel, 9) }
        val deviceHandler = remember(viewModel) { ContextCallback(viewModel, 8) }

        torSettingsItem(
            currentStatus = uiState.value,
            isExpanded = isExpanded.value,
            onToggle = toggle,
            onManageDevice = deviceHandler
        )

        // Called on the ColumnScope receiver so the section expands and shrinks vertically within
        // the column. The section receives the State holders rather than their values and reads
        // them itself.
        scope.AnimatedVisibility(visible = isExpanded.value, enter = expandVertically(), exit = shrinkVertically(), content = { SettingsAnimatedSectionContent(uiState, networkState, downloadState).run { Content() } })
        HorizontalDivider()
        // Same wrapper type as the Tor toggle but with selector 10. It is remembered separately,
        // so each switch keeps its own stable callback.
        val downloadToggle = remember(viewModel) { SettingsToggleAction(viewModel, 10) }
        settingsSwitchItem(
            icon = Icons.Default.Download,
            title = stringResource(R.string.settings_download_via_tor),
            description = stringResource(R.string.settings_download_via_tor_desc),
            checked = isDownloading.value,
            onCheckedChange = downloadToggle
        )
        HorizontalDivider()
        // Only a TorConnected status shows the connected subtitle; every other TorStatus shows the
        // check prompt.
        val connectionSubtitle = if (uiState.value is TorConnected) stringResource(R.string.network_status_connected)
                  else stringResource(R.string.network_status_check)
        // Keyed on the uiState holder and the context, not on the status value. The action
        // therefore survives status changes and is rebuilt only when either object is replaced.
        val onNetworkCheck = remember(uiState, context) { SettingsAction(11, context, uiState) }

        settingsClickItem(Icons.Default.NetworkCheck, stringResource(R.string.network_check_title), connectionSubtitle, onNetworkCheck)
        HorizontalDivider()
        // onAction is passed through unchanged, so the caller decides what opening the
        // blocked-users list does.
        settingsClickItem(Icons.Default.Block, stringResource(R.string.blocked_users_title), stringResource(R.string.settings_blocked_users_desc), onAction)
    }
}
