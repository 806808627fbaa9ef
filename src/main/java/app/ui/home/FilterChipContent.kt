/*
 * Renders one filter option chosen by kind. Kinds 0 and 1 draw a FilterChip for the ALL or BLOCKED
 * chat filter, and any other value draws plain text tinted with the accent colour when it matches
 * the current theme mode. state is untyped and cast per kind. Callers must pass a (ChatFilter) ->
 * Unit for kinds 0 and 1 and a State holding a ThemeMode otherwise. A mismatch throws
 * ClassCastException during composition.
 */
package app.ui.home

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import app.ui.chats.FilterSelector
import app.ui.theme.AppColors
import app.ui.theme.ThemeMode

internal class FilterChipContent(
    val label: String,
    val selected: Enum<*>,
    val state: Any,
    val kind: Int
) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    internal fun Content() {
        when (kind) {
            0 -> {
                val onSelect = state as (ChatFilter) -> Unit
                FilterChip(
                    label = label,
                    isSelected = selected == ChatFilter.ALL,
                    onClick = remember(onSelect) { FilterSelector(onSelect, 2) }
                )
            }
            1 -> {
                val onSelect = state as (ChatFilter) -> Unit
                FilterChip(
                    label = label,
                    isSelected = selected == ChatFilter.BLOCKED,
                    onClick = remember(onSelect) { FilterSelector(onSelect, 4) }
                )
            }
            else -> {
                // Reading State.value during composition makes this text recompose whenever the
                // theme mode changes.
                val themeMode = (state as State<*>).value as ThemeMode
                val isSelected = selected == themeMode
                androidx.compose.material3.Text(
                    text = label,
                    color = if (isSelected) {
                        AppColors.Accent
                    } else {
                        androidx.compose.material3.MaterialTheme.colorScheme.onSurface
                    }
                )
            }
        }
    }
}
