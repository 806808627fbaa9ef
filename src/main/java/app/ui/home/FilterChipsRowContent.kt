/*
 * Adds three filter chips to a lazy list, in this order: all, a counted chip, and blocked. All
 * three share the current filter and the selection callback, and only the middle one also receives
 * count.
 */
package app.ui.home

import androidx.compose.foundation.lazy.LazyListScope

internal class FilterChipsRowContent(
    val allLabel: String,
    val currentFilter: ChatFilter,
    val onFilterSelected: (ChatFilter) -> Unit,
    val countLabel: String,
    val count: Int,
    val blockedLabel: String
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.item {
            FilterChipContent(allLabel, currentFilter, onFilterSelected, 0).Content()
        }
        scope.item {
            FilterChipItem(countLabel, currentFilter, onFilterSelected, count)(this)
        }
        scope.item {
            FilterChipContent(blockedLabel, currentFilter, onFilterSelected, 1).Content()
        }
    }
}
