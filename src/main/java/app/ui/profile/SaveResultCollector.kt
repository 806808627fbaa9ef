/*
 * Acts as a flow collector for save results. On success it shows the fixed message and then calls
 * onSaved; on error it shows the message carried by the result.
 */
package app.ui.profile

import androidx.compose.material3.SnackbarHostState
import com.tortara.app.ui.viewmodel.EditProfileViewModel
import kotlinx.coroutines.flow.FlowCollector

class SaveResultCollector(private val snackbarHostState: SnackbarHostState, private val successMessage: String, private val onSaved: () -> Unit): FlowCollector<EditProfileViewModel.SaveResult> {
    suspend fun handleSaveResult(result: EditProfileViewModel.SaveResult) {
        when (result) {
            is EditProfileViewModel.SaveResult.Success -> {
                // showSnackbar suspends until the snackbar is dismissed, so onSaved runs only
                // after the success message has gone. The next result is not handled until then
                // either.
                snackbarHostState.showSnackbar(successMessage)
                onSaved()
            }
            is EditProfileViewModel.SaveResult.Error -> snackbarHostState.showSnackbar(result.message)
        }
    }
    override suspend fun emit(value: EditProfileViewModel.SaveResult) = handleSaveResult(value)
}
