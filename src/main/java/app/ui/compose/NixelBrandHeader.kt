/*
 * Builds the app's header row: the mascot image, a styled wordmark, a theme toggle, and either
 * caller-supplied actions or a settings button. A weighted spacer pushes the toggle and the
 * trailing control to the end of the row. IconBtn is the shared 40dp tap target that both the
 * toggle and the settings button use. The toggle keeps no local state: it reads the current mode
 * from AppScaffold.isDarkTheme and writes the opposite to AppearancePrefs, so its icon changes
 * only once isDarkTheme reflects that saved value.
 */
package app.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors
import app.ui.theme.AppScaffold
import app.ui.theme.AppearancePrefs
import app.ui.theme.themedSurface
import com.tortara.app.R

@Composable
fun IconBtn(icon: ImageVector, contentDescription: String?, onClick: () -> Unit, tint: Color = MaterialTheme.colorScheme.onSurface) {
    // Size comes first in the modifier chain, so the surface and the clickable area both cover the
    // same 40dp square. The centered 20dp icon leaves 10dp of padding on each side.
    Box(
        modifier = Modifier
            .size(40.dp)
            .themedSurface(12)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Icon(imageVector = icon, contentDescription = contentDescription, modifier = Modifier.size(20.dp), tint = tint)
    }
}

@Composable
fun NixelBrandHeader(onSettingsClick: () -> Unit, enabled: Boolean, modifier: Modifier = Modifier, actions: @Composable (() -> Unit)? = null) {
    Row(
        modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {

        androidx.compose.foundation.Image(
            painter = painterResource(id = R.drawable.nixel),
            contentDescription = stringResource(id = R.string.nixel_mascot),
            modifier = Modifier.size(50.dp)
        )
        Spacer(Modifier.width(8.dp))
        // The wordmark is split into three spans so that only the second letter takes the accent
        // color. The other letters use onSurface, so they follow the light or dark scheme.
        Text(
            text = buildAnnotatedString {
                withStyle(SpanStyle(color = MaterialTheme.colorScheme.onSurface)) { append("N") }
                withStyle(SpanStyle(color = AppColors.accent)) { append("y") }
                withStyle(SpanStyle(color = MaterialTheme.colorScheme.onSurface)) { append("xel") }
            },
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold
        )

        // A weight of 1f claims all the width that the fixed-size children leave over. This pushes
        // the toggle and the trailing control to the end edge of the row.
        Spacer(Modifier.weight(1f))

        ThemeToggleButton()
        Spacer(Modifier.width(10.dp))

        // When actions is supplied, it fully replaces the settings button, so onSettingsClick is
        // never invoked in that case.
        if (actions != null) {
            actions()
        } else {
            IconBtn(
                icon = androidx.compose.material.icons.Icons.Filled.Settings,
                contentDescription = stringResource(id = R.string.cd_settings),
                onClick = onSettingsClick,
                tint = MaterialTheme.colorScheme.onSurface
            )
        }
    }
}

@Composable
internal fun ThemeToggleButton() {
    val context = LocalContext.current
    val isDark = AppScaffold.isDarkTheme()
    IconBtn(
        icon = if (isDark) androidx.compose.material.icons.Icons.Filled.LightMode else androidx.compose.material.icons.Icons.Filled.DarkMode,
        contentDescription = stringResource(id = R.string.toggle_theme),
        onClick = remember(isDark, context) {
            {
                // For example, if isDark is true, next becomes false, and setDark(context, false)
                // is called.
                val next = !isDark
                AppearancePrefs.setDark(context, next)
            }
        },
        tint = AppColors.accent
    )
}
