/*
 * Offers the system, light and dark theme modes as full-width text buttons. A tap stores the mode
 * in selectedTheme and sends it to the view model, and each button's look comes from
 * FilterChipContent, which is given themeState.
 */
package app.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.ui.home.FilterChipContent
import app.ui.theme.ThemeMode
import com.tortara.app.ui.viewmodel.SettingsViewModel

@Composable
fun ThemeOptionsContent(
    viewModel: SettingsViewModel,
    selectedTheme: MutableState<ThemeMode>,
    themeState: State<ThemeMode>
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Each mode is paired with its label string resource, which fixes the order as system,
        // light, dark.
        val themes = listOf(
            ThemeMode.SYSTEM to stringResource(2131755634),
            ThemeMode.LIGHT to stringResource(2131755633),
            ThemeMode.DARK to stringResource(2131755632)
        )
        themes.forEach { (theme, label) ->
            val onSelect = remember(viewModel, theme) {
                {
                    selectedTheme.value = theme
                    viewModel.setThemeMode(theme)
                }
            }
            TextButton(
                onClick = onSelect,
                modifier = Modifier.fillMaxWidth(),
                content = { FilterChipContent(label, theme, themeState, 2).Content() }
            )
        }
    }
}
