/*
 * Suspends until the sheet's hide animation finishes, then marks the sheet hidden and clears the
 * search; cancellation during hide skips both.
 */
package app.ui.home

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import com.tortara.app.ui.viewmodel.HomeViewModel

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
suspend fun hideSheetAndClearSearch(
    sheetState: SheetState,
    viewModel: HomeViewModel,
    sheetVisible: MutableState<Boolean>
) {
    sheetState.hide()
    sheetVisible.value = false
    viewModel.clearSearch()
}
