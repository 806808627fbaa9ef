/*
 * Lists each language as a full-width text button. Tapping one writes it to the caller's
 * selectedLanguage and passes it to the view model, while the highlight follows languageState
 * instead.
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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import app.ui.theme.AppColors
import com.tortara.app.ui.viewmodel.SettingsViewModel

@Composable
fun LanguageOptionsContent(
    languages: List<String>,
    viewModel: SettingsViewModel,
    selectedLanguage: MutableState<String>,
    languageState: State<String>
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Buttons follow the list order, and an empty list renders an empty column.
        languages.forEach { language ->
            val onSelect = remember(viewModel, language) {
                {
                    selectedLanguage.value = language
                    viewModel.setLanguage(language)
                }
            }
            TextButton(
                onClick = onSelect,
                modifier = Modifier.fillMaxWidth(),
                content = { Text(language, color = if (languageState.value == language) AppColors.Accent else MaterialTheme.colorScheme.onSurface) }
            )
        }
    }
}
