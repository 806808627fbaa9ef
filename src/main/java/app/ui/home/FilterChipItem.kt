package app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.ui.chats.FilterSelector

/**
 * Filter chip shown as one item of the filter row.
 *
 * @param label    Display text shown inside the chip.
 * @param filter   The currently selected [ChatFilter]; the chip is shown as
 *                 selected when it is [ChatFilter.ONLINE].
 * @param onSelect Callback used by the chip's click action.
 * @param count    Count rendered as a badge; no badge when it is 0 or less.
 */
class FilterChipItem(
    val label: String,
    val filter: ChatFilter,
    val onSelect: (ChatFilter) -> Unit,
    val count: Int,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Keyed on onSelect so the same click handler is reused across recompositions and rebuilt
        // only when the callback changes.
        val onClick = remember(onSelect) { FilterSelector(onSelect, 3) }
        FilterChip(
            label = label,
            isSelected = filter == ChatFilter.ONLINE,
            onClick = onClick,
            badge =
                count.takeIf {
                    // A count of zero or below maps to null, which leaves the chip without a
                    // badge.
                    it > 0
                },
        )
    }
}
