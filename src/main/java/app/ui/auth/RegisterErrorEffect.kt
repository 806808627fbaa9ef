/*
 * Shows the snackbar only for an Error register state, then resets that state.
 */
package app.ui.auth

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State
import com.tortara.app.ui.viewmodel.AuthViewModel

suspend fun RegisterErrorEffect(
    snackbarHostState: SnackbarHostState,
    viewModel: AuthViewModel,
    registerState: State<AuthViewModel.RegisterState>
) {
    val state = registerState.value
    if (state is AuthViewModel.RegisterState.Error) {
        snackbarHostState.showSnackbar(state.message)
        // Runs only after showSnackbar returns, which happens once the snackbar is dismissed.
        viewModel.resetRegisterState()
    }
}
