/*
 * Feeds the view model's saveResult flow into a SaveResultCollector, so each save outcome turns
 * into a snackbar.
 */
package app.ui.profile

import androidx.compose.material3.SnackbarHostState
import com.tortara.app.ui.viewmodel.EditProfileViewModel

class SaveProfileCollector(private val model: EditProfileViewModel, private val state: SnackbarHostState, private val message: String, private val onSaved: () -> Unit) {
    /**
     * The Nothing return type means this never returns normally; it keeps collecting until the
     * calling coroutine is cancelled.
     */
    suspend fun collect(): Nothing = model.saveResult.collect(SaveResultCollector(state, message, onSaved))
}
