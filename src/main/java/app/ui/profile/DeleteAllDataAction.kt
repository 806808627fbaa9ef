/*
 * Waits for all data to be deleted, then clears the loading flag before calling onDeleted.
 */
package app.ui.profile

import androidx.compose.runtime.MutableState
import com.tortara.app.ui.viewmodel.SettingsViewModel

suspend fun DeleteAllDataAction(
    viewModel: SettingsViewModel,
    onDeleted: () -> Unit,
    deleteLoading: MutableState<Boolean>
) {
    viewModel.deleteAllData()
    deleteLoading.value = false
    onDeleted()
}
