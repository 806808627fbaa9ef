/*
 * Lists the general settings rows: language, theme, app lock, cache, VPN removal and security
 * mode. Each row's click handler is a SetFlagAction wrapping one of the caller's MutableState
 * flags with its own selector. Subtitles come from passed-in State values or from the view model's
 * theme flow, so they refresh on recomposition. The caller owns the flags and whatever dialogs
 * they control.
 */
package app.ui.profile

import app.ui.compose.ComposableContent1
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material.icons.filled.VpnKey
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.tortara.app.R
import com.tortara.app.ui.viewmodel.SettingsViewModel

class SettingsListContent(
    val viewModel: SettingsViewModel,
    val languageName: State<String>,
    val showLanguageDialog: MutableState<Boolean>,
    val showThemeDialog: MutableState<Boolean>,
    val lockType: State<String>,
    val showLockDialog: MutableState<Boolean>,
    val cacheSize: State<Long>,
    val showCacheDialog: MutableState<Boolean>,
    val showVpnDialog: MutableState<Boolean>,
    val showSecurityDialog: MutableState<Boolean>
) : ComposableContent1<ColumnScope>() {

    @Composable
    override fun invoke(scope: ColumnScope) {
        // remember has no key, so the first SetFlagAction is kept for the life of this
        // composition. The flag object passed in must therefore stay the same instance; every row
        // below follows the same rule.
        settingsClickItem(
            icon = Icons.Default.Language,
            title = stringResource(R.string.settings_language),
            subtitle = languageName.value,
            onClick = remember { SetFlagAction(showLanguageDialog, 10) }
        )
        HorizontalDivider()
        // collectAsState subscribes to the themeMode flow, so a theme change recomposes this row
        // with the new subtitle.
        val currentTheme by viewModel.themeMode.collectAsState()
        // The when is used as a value and has no else, so it must cover every ThemeMode. Adding a
        // new mode will not compile until it gets a label here.
        val themeSubtitle = when (currentTheme) {
            app.ui.theme.ThemeMode.LIGHT -> stringResource(R.string.settings_theme_light)
            app.ui.theme.ThemeMode.DARK -> stringResource(R.string.settings_theme_dark)
            app.ui.theme.ThemeMode.SYSTEM -> stringResource(R.string.settings_theme_system)
        }
        settingsClickItem(
            icon = Icons.Default.Palette,
            title = stringResource(R.string.settings_theme),
            subtitle = themeSubtitle,
            onClick = remember { SetFlagAction(showThemeDialog, 11) }
        )
        HorizontalDivider()
        // Matching is exact and case-sensitive. For example, "PIN", "face" or an empty string all
        // fall to the disabled label. These labels and the row title are fixed literals, not
        // string resources.
        val lockSubtitle = when(lockType.value) {
            "biometric" -> "Отпечаток"
            "pin" -> "Код"
            "pattern" -> "Графический ключ"
            else -> "Выключена"
        }
        settingsClickItem(
            icon = Icons.Default.Lock,
            title = "Блокировка приложения",
            subtitle = lockSubtitle,
            onClick = remember { SetFlagAction(showLockDialog, 12) }
        )
        HorizontalDivider()
        // cacheSize.value is passed raw to formatCacheSize and the result is stringified, so the
        // formatting runs again on each recomposition.
        settingsClickItem(
            icon = Icons.Default.Storage,
            title = stringResource(R.string.network_cache),
            subtitle = viewModel.formatCacheSize(cacheSize.value).toString(),
            onClick = remember { SetFlagAction(showCacheDialog, 13) }
        )
        HorizontalDivider()
        settingsClickItem(
            icon = Icons.Default.VpnKey,
            title = stringResource(R.string.settings_remove_vpn),
            subtitle = stringResource(R.string.remove_vpn_desc),
            onClick = remember { SetFlagAction(showVpnDialog, 14) }
        )
        HorizontalDivider()
        // This is the last row, so no divider follows it.
        settingsClickItem(
            icon = Icons.Default.Shield,
            title = stringResource(R.string.security_mode_title),
            subtitle = stringResource(R.string.security_mode_desc),
            onClick = remember { SetFlagAction(showSecurityDialog, 15) }
        )
    }
}
