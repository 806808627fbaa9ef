/*
 * Builds the list rows of the settings screen: a clickable row, a switch row, the Tor status row,
 * and the Tor circuit details with one card per hop. Each row is a Material3 ListItem on a
 * transparent container, so the card behind it shows. Icons use the primary accent unless a colour
 * is given. The Tor parts derive their spinner, tint and label from a single TorStatus value. They
 * show circuit hops only when the status is connected and a circuit is known. Callers own all
 * state: these functions read their parameters and forward taps. Through @JvmMultifileClass, this
 * file shares the SettingsScreenKt facade class with SettingsScreen.kt.
 */
@file:JvmName("SettingsScreenKt")
@file:JvmMultifileClass

package app.ui.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.tor.ErrorState
import app.tor.TorConnected
import app.tor.TorConnecting
import app.tor.TorStatus
import app.ui.theme.AppColors
import app.ui.theme.ModifierFactory
import com.tortara.app.R
import z3.CircuitInfo

/** A settings row that runs onClick; color tints the title (unspecified: the theme's text colour). */
@JvmName("settingsClickItem")
@Composable
fun settingsClickItem(icon: ImageVector, title: String, subtitle: String, onClick: () -> Any?, color: Color = AppColors.DEFAULT_TEXT) {
    // The title slot and the icon slot both use SettingsClickItem, told apart by the first
    // argument: 0 with the title, 1 with the icon. The colour goes in as color.value converted to
    // Long. When color is DEFAULT_TEXT (Color.Unspecified), the icon takes AppColors.primary
    // instead. For example, a row given AppColors.danger gets a red title and a red icon, while a
    // default row gets a themed title and an accent icon. The whole row is clickable.
    ListItem(
        headlineContent = { SettingsClickItem(0, color.value.toLong(), title).invoke(currentComposer, 0) },
        supportingContent = { Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant) },
        leadingContent = {
            SettingsClickItem(1, (if (color == AppColors.DEFAULT_TEXT) AppColors.primary else color).value.toLong(), icon).invoke(currentComposer, 0)
        },
        modifier = Modifier.clickable { onClick() },
        colors = ListItemDefaults.colors(containerColor = Color.Transparent)
    )
}

/** A settings row with a switch; the switch is greyed out and ignores taps while enabled is false. */
@Composable
fun settingsSwitchItem(icon: ImageVector, title: String, description: String, checked: Boolean, onCheckedChange: (Boolean) -> Any?, enabled: Boolean = true) {
    // Only the trailing switch depends on checked and enabled. The new value comes back untyped
    // and is cast to Boolean before it reaches onCheckedChange.
    ListItem(
        headlineContent = { Text(title) },
        supportingContent = { Text(description, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant) },
        leadingContent = { Icon(icon, contentDescription = null, tint = AppColors.primary) },
        trailingContent = { SettingsSwitchItemLambda(checked, enabled) { onCheckedChange(it as Boolean) }.invoke(currentComposer, 0) },
        colors = ListItemDefaults.colors(containerColor = Color.Transparent)
    )
}

/**
 * The Tor row: a spinner while Tor connects, the status line, and the switch (with the
 * new-identity button while connected). isExpanded is the switch's state.
 */
@Composable
fun torSettingsItem(currentStatus: TorStatus, isExpanded: Boolean, onToggle: (Boolean) -> Any?, onManageDevice: () -> Any?) {
    // Only the connecting state shows the spinner in the leading slot; every other status shows
    // whatever TorSettingsItemLambda draws for it.
    val loading = currentStatus is TorConnecting
    // Maps the status to a (tint, label) pair. Because + binds tighter than to, the progress
    // suffix is part of the label. For example, TorConnecting with progress 40 gives the accent
    // colour and the connecting string followed by " 40%". An ErrorState without a message falls
    // back to the generic error string. Every other status reads as disconnected in
    // onSurfaceVariant.
    val (tint, label) = when (currentStatus) {
        is TorConnected -> Color(0xFF4CAF50) to stringResource(R.string.settings_tor_connected)
        is TorConnecting -> AppColors.accent to stringResource(R.string.settings_tor_connecting) + " ${currentStatus.progress}%"
        is ErrorState -> MaterialTheme.colorScheme.error to (currentStatus.message ?: stringResource(R.string.settings_tor_error))
        else -> MaterialTheme.colorScheme.onSurfaceVariant to stringResource(R.string.settings_tor_disconnected)
    }
    // The switch slot gets the status, the isExpanded flag and both callbacks. They are wrapped in
    // lambdas so their Any? results are dropped. Switch taps go to onToggle and the new-identity
    // button goes to onManageDevice.
    ListItem(
        headlineContent = { Text(stringResource(R.string.settings_tor_title)) },
        supportingContent = { TorStatusRowContent(currentStatus, tint, label) },
        leadingContent = { TorSettingsItemLambda(loading, currentStatus).invoke(currentComposer, 0) },
        trailingContent = { TorSwitchRowContent(currentStatus, { onManageDevice() }, isExpanded, { onToggle(it) }, true) },
        colors = ListItemDefaults.colors(containerColor = Color.Transparent)
    )
}

/**
 * Details under the Tor row: the current circuit (guard, middle, exit) with a button that asks
 * for a new one, and the last error message, if any.
 */
@Composable
fun torStatusDetails(status: TorStatus, circuit: CircuitInfo?, message: String?) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // Both conditions are needed. A circuit left over after disconnecting is not shown, and a
        // connected status without circuit info falls through to the no-circuit text.
        if (circuit != null && status is TorConnected) {
            Text(stringResource(R.string.settings_tor_circuit, circuit.circuitId), style = MaterialTheme.typography.labelMedium)
            circuitNodeRow(stringResource(R.string.settings_tor_guard), circuit.guard, AppColors.accent)
            HorizontalDivider()
            circuitNodeRow(stringResource(R.string.settings_tor_middle), circuit.middle, AppColors.accent)
            HorizontalDivider()
            // The exit hop uses the same green as the connected status; the guard and middle hops
            // use the accent.
            circuitNodeRow(stringResource(R.string.settings_tor_exit), circuit.exit, Color(0xFF4CAF50))
        } else {
            Text(stringResource(R.string.settings_tor_no_circuit), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // This line sits outside the circuit branch, so an error message can appear under a
        // circuit as well as under the no-circuit text. A null or blank message shows nothing.
        if (!message.isNullOrBlank()) Text(message, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error)
    }
}

/** One hop of the Tor circuit: its role and the relay. */
@JvmName("circuitNodeRow")
@Composable
fun circuitNodeRow(title: String, subtitle: String, color: Color) {
    // Each hop is its own glass card with 12 dp corners. The title takes the remaining width,
    // which pushes the relay text to the right end.
    Row(ModifierFactory.cardModifier(12, Modifier.fillMaxWidth()).padding(horizontal = 12.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(title, color = color, style = MaterialTheme.typography.labelMedium, modifier = Modifier.weight(1f))
        Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
