/*
 * Builds the settings screen. It collects the flows of SettingsViewModel, plus the app-lock
 * method, as Compose state and keeps one visibility flag per dialog. It passes all of them to
 * SettingsScaffoldContent, whose rows open dialogs by setting those flags. After the content it
 * draws each dialog whose flag is set. Each dialog's buttons clear the flag and call into
 * SettingsViewModel, AuthViewModel or the app-lock model. The key backup export runs in two steps
 * that share state held here: KeyBackupExportDialog produces the backup text and stores it, then
 * the document-picker callback writes it to the chosen file. Deleting all data, deleting the
 * account and logging out pass onNavigateToRecoveryWizard.
 */
@file:JvmName("SettingsScreenKt")
@file:JvmMultifileClass

package app.ui.profile

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import app.tor.ErrorState
import app.ui.compose.AppLockSetupDialog
import com.tortara.app.R
import com.tortara.app.ui.viewmodel.AppLockSetupViewModel
import com.tortara.app.ui.viewmodel.AuthViewModel
import com.tortara.app.ui.viewmodel.SettingsViewModel
import kotlinx.coroutines.launch

/**
 * The settings screen: the preference cards of SettingsScaffoldContent and the dialogs their rows
 * open (language, theme, app lock, cache, encryption reset, key backup export, refresh, delete
 * all data, delete account, anonymous mode, log out). onNavigate opens the blocked users;
 * onNavigateToRecoveryWizard leaves for the start once this device's account or data is gone.
 */
@Composable
fun settingsScreen(
    onBack: () -> Unit = {},
    onNavigate: () -> Unit,
    onNavigateToRecoveryWizard: () -> Unit,
    viewModel: SettingsViewModel = hiltViewModel(),
    authViewModel: AuthViewModel = hiltViewModel(),
    lockModel: AppLockSetupViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Collected once and used twice: as the Tor row's uiState, and to derive downloadState below.
    val torState = viewModel.torState.collectAsState()
    // A null value means no confirmation is pending; the anonymous-mode dialog opens only when it
    // holds true.
    val confirmDialogState = remember { mutableStateOf<ConfirmDialogState?>(null) }
    val showLanguageDialog = remember { mutableStateOf(false) }
    val showThemeDialog = remember { mutableStateOf(false) }
    val showLockDialog = remember { mutableStateOf(false) }
    val showCacheDialog = remember { mutableStateOf(false) }
    // This flag opens the encryption-reset confirmation further down.
    val showVpnDialog = remember { mutableStateOf(false) }
    // This flag opens the key backup export dialog.
    val showSecurityDialog = remember { mutableStateOf(false) }
    val refreshDialog = remember { mutableStateOf(false) }
    // This flag opens the delete-all-data confirmation.
    val clearHistoryDialog = remember { mutableStateOf(false) }
    val deleteAccountDialog = remember { mutableStateOf(false) }
    val logoutDialog = remember { mutableStateOf(false) }
    // Read again by the language and theme dialogs to seed their local selection each time they
    // open.
    val languageState = viewModel.selectedLanguage.collectAsState()
    val themeState = viewModel.themeMode.collectAsState()
    // The pending backup and the picker live here: the export dialog closes before the picker answers.
    val backup = remember { mutableStateOf<String?>(null) }
    // The picker suggests a text/plain document. The callback reads backup when the result
    // arrives, not when the picker was opened. It clears backup before writing, so a cancelled
    // pick (uri null) discards the pending text and a later export starts empty.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("text/plain")) { uri ->
        val text = backup.value
        backup.value = null
        if (uri != null && text != null) {
            // Any failure is caught by runCatching and reported with the export-failed toast. That
            // covers a null stream, which makes !! throw, and a failed write. The stream is closed
            // by use. The text is written as UTF-8 bytes, the default of toByteArray.
            val ok = runCatching { context.contentResolver.openOutputStream(uri)!!.use { it.write(text.toByteArray()) } }.isSuccess
            Toast.makeText(context, context.getString(if (ok) R.string.settings_export_done else R.string.settings_export_failed), Toast.LENGTH_SHORT).show()
        }
    }

    Box(Modifier.fillMaxSize()) {
        // Each parameter receives the State of the flow written on its right, so go by that flow
        // rather than by the parameter name. For example, twoFactorEnabled reads relayOnlyCalls,
        // encryptionEnabled reads anonymousMode and deviceSyncEnabled reads vibrationEnabled.
        // downloadState is recomputed on each recomposition from torState: the ErrorState's
        // message, or null for any other status. rememberUpdatedState keeps one State object whose
        // value follows it.
        SettingsScaffoldContent(
            onBack = onBack,
            viewModel = viewModel,
            notificationsEnabled = viewModel.notificationsEnabled.collectAsState(),
            soundEnabled = viewModel.soundEnabled.collectAsState(),
            deviceSyncEnabled = viewModel.vibrationEnabled.collectAsState(),
            showOnlineStatus = viewModel.showOnlineStatus.collectAsState(),
            readReceiptsEnabled = viewModel.readReceipts.collectAsState(),
            typingIndicatorEnabled = viewModel.sendTypingIndicator.collectAsState(),
            twoFactorEnabled = viewModel.relayOnlyCalls.collectAsState(),
            videoCallsEnabled = viewModel.hqVideoH264.collectAsState(),
            voiceMessagesEnabled = viewModel.secureAudioCbr.collectAsState(),
            encryptionEnabled = viewModel.anonymousMode.collectAsState(),
            blockingEnabled = viewModel.anonymizing.collectAsState(),
            confirmDialogState = confirmDialogState,
            uiState = torState,
            context = context,
            onDismissError = onNavigate,
            isExpanded = viewModel.proxyEnabled.collectAsState(),
            networkState = viewModel.torCircuitInfo.collectAsState(),
            downloadState = rememberUpdatedState((torState.value as? ErrorState)?.message),
            isDownloading = viewModel.autoDownloadMedia.collectAsState(),
            languageName = languageState,
            showLanguageDialog = showLanguageDialog,
            showThemeDialog = showThemeDialog,
            lockType = lockModel.method.collectAsState(),
            showLockDialog = showLockDialog,
            cacheSize = viewModel.cacheSize.collectAsState(),
            showCacheDialog = showCacheDialog,
            showVpnDialog = showVpnDialog,
            showSecurityDialog = showSecurityDialog,
            refreshDialog = refreshDialog,
            clearHistoryDialog = clearHistoryDialog,
            deleteAccountDialog = deleteAccountDialog,
            logoutDialog = logoutDialog
        )
    }

    // The dialog has no confirm button; a choice inside LanguageOptionsContent takes effect there.
    // The local selection is remembered inside the dialog content, which leaves composition when
    // the dialog closes, so each opening starts from the current language.
    if (showLanguageDialog.value) {
        AlertDialog(
            onDismissRequest = SetFlagAction(showLanguageDialog, 2)::invoke,
            title = { Text(stringResource(R.string.settings_language)) },
            text = { LanguageOptionsContent(listOf("English", "Русский"), viewModel, remember { mutableStateOf(languageState.value) }, languageState) },
            confirmButton = {},
            dismissButton = { TextButton(onClick = SetFlagAction(showLanguageDialog, 2)::invoke, content = ProfileLambdas.cancelLabel) }
        )
    }
    // Works like the language dialog: the local choice is reseeded from themeState on every
    // opening, and dismissing or cancelling clears the same flag.
    if (showThemeDialog.value) {
        AlertDialog(
            onDismissRequest = SetFlagAction(showThemeDialog, 3)::invoke,
            title = { Text(stringResource(R.string.settings_theme)) },
            text = { ThemeOptionsContent(viewModel, remember { mutableStateOf(themeState.value) }, themeState) },
            confirmButton = {},
            dismissButton = { TextButton(onClick = SetFlagAction(showThemeDialog, 3)::invoke, content = ProfileLambdas.cancelLabel) }
        )
    }
    // The dialog and the row's lockType share lockModel, so a finished setup reaches the row
    // through lockModel.method.
    if (showLockDialog.value) {
        AppLockSetupDialog(onDismiss = { showLockDialog.value = false }, model = lockModel)
    }
    // The size in the text is read straight from viewModel.cacheSize.value and formatted by
    // formatCacheSize. The confirm button shares SettingsButtonContent with the encryption-reset
    // dialog. The last argument tells them apart (0 here, 1 there), and each call gets its own
    // dialog flag.
    if (showCacheDialog.value) {
        // The dialog flag doubles as the busy flag: ClearCacheAction clears it once the cache is gone.
        AlertDialog(
            onDismissRequest = SetFlagAction(showCacheDialog, 4)::invoke,
            title = { Text(stringResource(R.string.network_cache)) },
            text = { Text(stringResource(R.string.settings_clear_cache_confirm, viewModel.formatCacheSize(viewModel.cacheSize.value))) },
            confirmButton = { SettingsButtonContent(scope, viewModel, context, showCacheDialog, 0).invoke(currentComposer, 0) },
            dismissButton = { TextButton(onClick = SetFlagAction(showCacheDialog, 4)::invoke, content = ProfileLambdas.cancelLabel) }
        )
    }
    // Here the title is settings_remove_vpn and the text is the encryption-reset confirmation. The
    // confirm button receives the screen scope and this dialog's flag.
    if (showVpnDialog.value) {
        AlertDialog(
            onDismissRequest = SetFlagAction(showVpnDialog, 5)::invoke,
            title = { Text(stringResource(R.string.settings_remove_vpn)) },
            text = { Text(stringResource(R.string.settings_reset_encryption_confirm)) },
            confirmButton = { SettingsButtonContent(scope, viewModel, context, showVpnDialog, 1).invoke(currentComposer, 0) },
            dismissButton = { TextButton(onClick = SetFlagAction(showVpnDialog, 5)::invoke, content = ProfileLambdas.cancelLabel) }
        )
    }
    // The passphrase is remembered inside KeyBackupExportDialog, so each opening starts with an
    // empty field.
    if (showSecurityDialog.value) {
        KeyBackupExportDialog(viewModel, context, showSecurityDialog, backup, launcher)
    }
    // Unlike most dialogs here, dismiss and cancel clear the flag directly. Confirm hands the
    // flag, the screen's coroutine scope and the context to SettingsLaunchAction.
    if (refreshDialog.value) {
        AlertDialog(
            onDismissRequest = { refreshDialog.value = false },
            title = { Text(stringResource(R.string.refresh_data)) },
            text = { Text(stringResource(R.string.refresh_data_desc)) },
            confirmButton = { TextButton(onClick = SettingsLaunchAction(scope, viewModel, context, refreshDialog, 0)::invoke) { Text(stringResource(R.string.refresh)) } },
            dismissButton = { TextButton(onClick = { refreshDialog.value = false }, content = ProfileLambdas.cancelLabel) }
        )
    }
    // The confirm button does not clear the flag itself. A coroutine in the screen scope calls
    // DeleteAllDataAction with the view model, the navigation callback and this flag, so the
    // dialog stays up until that flag is cleared.
    if (clearHistoryDialog.value) {
        AlertDialog(
            onDismissRequest = SetFlagAction(clearHistoryDialog, 6)::invoke,
            title = { Text(stringResource(R.string.clear_history)) },
            text = { Text(stringResource(R.string.settings_delete_all_data_confirm)) },
            confirmButton = {
                TextButton(onClick = { scope.launch { DeleteAllDataAction(viewModel, onNavigateToRecoveryWizard, clearHistoryDialog) } }, content = ProfileLambdas.settingsLambda19)
            },
            dismissButton = { TextButton(onClick = SetFlagAction(clearHistoryDialog, 6)::invoke, content = ProfileLambdas.cancelLabel) }
        )
    }
    // Confirm closes the dialog before starting the deletion. The outcome is reported only through
    // the navigation callback and the ToastMessageHandler passed to deleteAccount.
    if (deleteAccountDialog.value) {
        AlertDialog(
            onDismissRequest = SetFlagAction(deleteAccountDialog, 7)::invoke,
            title = { Text(stringResource(R.string.delete_account)) },
            text = { Text(stringResource(R.string.settings_delete_account_confirm)) },
            confirmButton = {
                TextButton(onClick = {
                    deleteAccountDialog.value = false
                    viewModel.deleteAccount(onNavigateToRecoveryWizard, ToastMessageHandler(context, 0))
                }, content = ProfileLambdas.settingsLambda23)
            },
            dismissButton = { TextButton(onClick = SetFlagAction(deleteAccountDialog, 7)::invoke, content = ProfileLambdas.cancelLabel) }
        )
    }
    // The comparison is with == true because the state is a nullable Boolean, so both null and
    // false keep the dialog closed. Confirm resets the state to null before calling makeAnonymous,
    // which reports through its own ToastMessageHandler.
    if (confirmDialogState.value == true) {
        AlertDialog(
            onDismissRequest = { confirmDialogState.value = null },
            title = { Text(stringResource(R.string.encryption_toggle)) },
            text = { Text(stringResource(R.string.settings_anonymize_confirm)) },
            confirmButton = {
                TextButton(onClick = {
                    confirmDialogState.value = null
                    viewModel.makeAnonymous(ToastMessageHandler(context, 1))
                }, content = ProfileLambdas.anonymizeLabel)
            },
            dismissButton = { TextButton(onClick = SetFlagAction(confirmDialogState, 20)::invoke, content = ProfileLambdas.cancelLabel) }
        )
    }
    // Confirm clears the flag, calls logout(), and navigates to the recovery wizard as soon as
    // that call returns; nothing here checks a result.
    if (logoutDialog.value) {
        AlertDialog(
            onDismissRequest = SetFlagAction(logoutDialog, 9)::invoke,
            title = { Text(stringResource(R.string.logout)) },
            text = { Text(stringResource(R.string.sign_out_device)) },
            confirmButton = {
                TextButton(onClick = {
                    logoutDialog.value = false
                    authViewModel.logout()
                    onNavigateToRecoveryWizard()
                }, content = ProfileLambdas.logoutLabel)
            },
            dismissButton = { TextButton(onClick = SetFlagAction(logoutDialog, 9)::invoke, content = ProfileLambdas.cancelLabel) }
        )
    }
}

/**
 * Export of the encrypted key backup: a passphrase of at least 8 characters, then the backup is
 * written to a document the user picks.
 */
@Composable
private fun KeyBackupExportDialog(viewModel: SettingsViewModel, context: Context, visible: androidx.compose.runtime.MutableState<Boolean>,
    backup: androidx.compose.runtime.MutableState<String?>, launcher: androidx.activity.result.ActivityResultLauncher<String>) {
    // The passphrase lives only while the dialog is composed, and confirm also resets it to empty.
    val passphrase = remember { mutableStateOf("") }
    // The confirm button stays disabled until the passphrase has at least 8 characters; for
    // example, 7 characters leave it greyed out.
    AlertDialog(
        onDismissRequest = { visible.value = false },
        title = { Text(stringResource(R.string.security_mode_title)) },
        text = { SettingsPasswordField(passphrase) },
        confirmButton = {
            TextButton(
                onClick = {
                    val json = viewModel.exportKeyBackup(passphrase.value)
                    visible.value = false
                    passphrase.value = ""
                    if (json != null) {
                        // The text is stored before launch so that the picker's result callback
                        // finds it. The file name passed to launch is only the suggested default.
                        backup.value = json
                        launcher.launch("typex-keys-backup.txt")
                    } else {
                        // A null from exportKeyBackup shows the same failure message as a failed
                        // write, and the picker is not opened.
                        Toast.makeText(context, context.getString(R.string.settings_export_failed), Toast.LENGTH_SHORT).show()
                    }
                },
                enabled = passphrase.value.length >= 8,
                content = ProfileLambdas.exportConfirmLabel
            )
        },
        dismissButton = { TextButton(onClick = { visible.value = false }, content = ProfileLambdas.cancelLabel) }
    )
}
