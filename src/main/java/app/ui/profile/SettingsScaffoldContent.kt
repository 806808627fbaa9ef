/*
 * Builds the settings screen as one vertically scrolling column inside a Scaffold, made of five
 * titled cards (notifications, security, network, account and danger zone) and a two-line footer.
 * The function owns no state: every toggle, status and dialog flag comes in from the caller as a
 * State or MutableState and is handed unchanged to the card composable that reads or writes it.
 * The caller creates and owns these holders, so a flag a card sets here can be acted on elsewhere,
 * for example by dialogs shown outside this column. Sections appear in a fixed top-to-bottom
 * order, and each has the same header, card and spacer layout.
 */
package app.ui.profile

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import app.ui.theme.AppColors
import app.ui.theme.glassSurface
import com.tortara.app.R
import com.tortara.app.ui.viewmodel.SettingsViewModel

/**
 * Takes State holders rather than plain values, so each value is first read inside the card that
 * uses it. A change then recomposes only that card, not this whole screen. MutableState parameters
 * are the channels through which cards ask for dialogs to open.
 */
@Composable
fun BoxScope.SettingsScaffoldContent(
    onBack: () -> Unit,
    viewModel: SettingsViewModel,
    notificationsEnabled: State<Boolean>,
    soundEnabled: State<Boolean>,
    deviceSyncEnabled: State<Boolean>,
    showOnlineStatus: State<Boolean>,
    readReceiptsEnabled: State<Boolean>,
    typingIndicatorEnabled: State<Boolean>,
    twoFactorEnabled: State<Boolean>,
    videoCallsEnabled: State<Boolean>,
    voiceMessagesEnabled: State<Boolean>,
    encryptionEnabled: State<Boolean>,
    blockingEnabled: State<Boolean>,
    confirmDialogState: MutableState<ConfirmDialogState?>,
    uiState: State<UiState>,
    context: Context,
    onDismissError: () -> Unit,
    isExpanded: State<Boolean>,
    networkState: State<NetworkState>,
    downloadState: State<DownloadState>,
    isDownloading: State<Boolean>,
    languageName: State<String>,
    showLanguageDialog: MutableState<Boolean>,
    showThemeDialog: MutableState<Boolean>,
    lockType: State<LockType>,
    showLockDialog: MutableState<Boolean>,
    cacheSize: State<Long>,
    showCacheDialog: MutableState<Boolean>,
    showVpnDialog: MutableState<Boolean>,
    showSecurityDialog: MutableState<Boolean>,
    refreshDialog: MutableState<Boolean>,
    clearHistoryDialog: MutableState<Boolean>,
    deleteAccountDialog: MutableState<Boolean>,
    logoutDialog: MutableState<Boolean>
    ) {
    // The Scaffold container is transparent, so whatever the enclosing Box draws behind it stays
    // visible. The Scaffold's padding values are applied before verticalScroll, which keeps
    // content clear of the top bar. The 16.dp padding comes after verticalScroll, so it is inside
    // the scrolled area and moves with the content.
    Scaffold(
        topBar = { SettingsTopAppBar(onBack).invoke(currentComposer, 0) },
        containerColor = Color.Transparent,
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each section starts with a header of this shape: 16.dp inset from the start to
                // line up with the card content, and 8.dp of space above its card.
                Text(
                    text = stringResource(R.string.settings_notifications),
                    modifier = Modifier.padding(start = 16.dp, bottom = 8.dp),
                    color = AppColors.SectionTitle,
                    style = MaterialTheme.typography.titleSmall
                )
                // The card's own container colour is transparent and its elevation is zero, so its
                // look comes only from glassSurface and the 22.dp rounded shape. The other four
                // cards repeat this setup, so a style change has to be made in all five.
                Card(
                    modifier = Modifier.fillMaxWidth().glassSurface(),
                    shape = RoundedCornerShape(22.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.Transparent),
                    elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
                ) {
                    // The card content object is built with the notification states and then drawn
                    // through run { Content() }, which calls Content with that object as its
                    // receiver.
                    SettingsNotificationsCardContent(
                        viewModel = viewModel,
                        notificationsEnabled = notificationsEnabled,
                        soundEnabled = soundEnabled,
                        deviceSyncEnabled = deviceSyncEnabled
                    ).run { Content() }
                }

                // A 24.dp gap separates every pair of sections and also comes before the footer.
                Spacer(modifier = Modifier.height(24.dp))

                Text(
                    text = stringResource(R.string.settings_security),
                    modifier = Modifier.padding(start = 16.dp, bottom = 8.dp),
                    color = AppColors.SectionTitle,
                    style = MaterialTheme.typography.titleSmall
                )
                Card(
                    modifier = Modifier.fillMaxWidth().glassSurface(),
                    shape = RoundedCornerShape(22.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.Transparent),
                    elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
                ) {
                    // Besides its toggle states, the security card gets confirmDialogState. It can
                    // set that holder to a ConfirmDialogState, or back to null, to ask for a
                    // confirmation. This function only passes the holder on and never reads it.
                    SettingsSecurityCardContent(
                        viewModel = viewModel,
                        showOnlineStatus = showOnlineStatus,
                        readReceiptsEnabled = readReceiptsEnabled,
                        typingIndicatorEnabled = typingIndicatorEnabled,
                        twoFactorEnabled = twoFactorEnabled,
                        videoCallsEnabled = videoCallsEnabled,
                        voiceMessagesEnabled = voiceMessagesEnabled,
                        encryptionEnabled = encryptionEnabled,
                        blockingEnabled = blockingEnabled,
                        confirmDialogState = confirmDialogState
                    ).run { Content() }
                }

                Spacer(modifier = Modifier.height(24.dp))

                Text(
                    text = stringResource(R.string.settings_tor_section),
                    modifier = Modifier.padding(start = 16.dp, bottom = 8.dp),
                    color = AppColors.SectionTitle,
                    style = MaterialTheme.typography.titleSmall
                )
                Card(
                    modifier = Modifier.fillMaxWidth().glassSurface(),
                    shape = RoundedCornerShape(22.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.Transparent),
                    elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
                ) {
                    // The result of SettingsCardContent is called with this, the Card's column
                    // scope, so the network rows can use column-scoped modifiers. The caller's
                    // onDismissError is passed in as the card's onAction.
                    SettingsCardContent(
                        viewModel = viewModel,
                        uiState = uiState,
                        context = context,
                        onAction = onDismissError,
                        isExpanded = isExpanded,
                        networkState = networkState,
                        downloadState = downloadState,
                        isDownloading = isDownloading
                    )(this)
                }

                Spacer(modifier = Modifier.height(24.dp))

                Text(
                    text = stringResource(R.string.settings_account),
                    modifier = Modifier.padding(start = 16.dp, bottom = 8.dp),
                    color = AppColors.SectionTitle,
                    style = MaterialTheme.typography.titleSmall
                )
                Card(
                    modifier = Modifier.fillMaxWidth().glassSurface(),
                    shape = RoundedCornerShape(22.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.Transparent),
                    elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
                ) {
                    // The account card gets display values (language name, lock type, cache size)
                    // together with the MutableState flags that it flips to open the matching
                    // dialogs. As with the card above, it is called with the Card's column scope.
                    SettingsListContent(
                        viewModel = viewModel,
                        languageName = languageName,
                        showLanguageDialog = showLanguageDialog,
                        showThemeDialog = showThemeDialog,
                        lockType = lockType,
                        showLockDialog = showLockDialog,
                        cacheSize = cacheSize,
                        showCacheDialog = showCacheDialog,
                        showVpnDialog = showVpnDialog,
                        showSecurityDialog = showSecurityDialog
                    )(this)
                }

                Spacer(modifier = Modifier.height(24.dp))

                // This header uses the theme's error colour instead of AppColors.SectionTitle, to
                // set the destructive actions below apart from the other sections.
                Text(
                    text = stringResource(R.string.settings_danger_zone),
                    modifier = Modifier.padding(start = 16.dp, bottom = 8.dp),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.titleSmall
                )
                Card(
                    modifier = Modifier.fillMaxWidth().glassSurface(),
                    shape = RoundedCornerShape(22.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.Transparent),
                    elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
                ) {
                    // The danger-zone card gets only its four dialog flags and no viewModel, so
                    // its rows can only raise a flag. Any effect of the action has to happen
                    // wherever those flags are read.
                    SettingsListContent2(
                        refreshDialog = refreshDialog,
                        clearHistoryDialog = clearHistoryDialog,
                        deleteAccountDialog = deleteAccountDialog,
                        logoutDialog = logoutDialog
                    )
                }

                Spacer(modifier = Modifier.height(24.dp))
                // The version text is a fixed literal passed as the format argument of the license
                // string resource, so it does not come from the build configuration.
                Text(
                    text = stringResource(R.string.settings_license_version, "1.2.23 (148)"),
                    modifier = Modifier.padding(start = 16.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
                Text(
                    text = stringResource(R.string.settings_license_copyright),
                    modifier = Modifier.padding(start = 16.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    )
}
