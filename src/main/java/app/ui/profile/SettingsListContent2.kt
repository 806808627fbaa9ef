/*
 * Adds four destructive or session actions to an enclosing settings column: refresh data, clear
 * history, delete account and log out, with a divider between each pair. Each row's click only
 * sets one of the caller's MutableState flags to true, so the caller owns the dialogs, shows them
 * by reading those flags and must reset them. None of the actions runs here.
 */
package app.ui.profile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.tortara.app.R

/**
 * As a ColumnScope extension, this can only be called inside a Column, and its rows stack in the
 * order written.
 */
@Composable fun ColumnScope.SettingsListContent2(
            refreshDialog: MutableState<Boolean>,
            clearHistoryDialog: MutableState<Boolean>,
            deleteAccountDialog: MutableState<Boolean>,
            logoutDialog: MutableState<Boolean>
        ) {
            // Refresh is given a fixed color literal rather than a theme color, so it does not
            // follow the theme's color scheme.
            settingsClickItem(Icons.Default.Refresh,           stringResource(R.string.refresh_data),         stringResource(R.string.refresh_data_desc),        { refreshDialog.value      = true }, color = Color(0xFFFF9800))
            HorizontalDivider()
            settingsClickItem(Icons.Default.DeleteForever,     stringResource(R.string.clear_history),         stringResource(R.string.delete_all_messages),       { clearHistoryDialog.value = true }, color = MaterialTheme.colorScheme.error)
            HorizontalDivider()
            // Clear history and delete account use the same icon, so only their text tells them
            // apart.
            settingsClickItem(Icons.Default.DeleteForever,     stringResource(R.string.delete_account),    stringResource(R.string.permanently_remove), { deleteAccountDialog.value = true }, color = MaterialTheme.colorScheme.error)
            HorizontalDivider()
            settingsClickItem(Icons.AutoMirrored.Filled.Logout,          stringResource(R.string.logout),           stringResource(R.string.sign_out_device),         { logoutDialog.value       = true }, color = MaterialTheme.colorScheme.error)
        }
