/*
 * Shows a login error once as a snackbar, then resets the login state.
 */
package app.ui.auth

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State

import com.tortara.app.ui.viewmodel.AuthViewModel

@Composable
fun LoginErrorSnackbarEffect(
    snackbarHostState: SnackbarHostState,
    viewModel: AuthViewModel,
    loginState: State<AuthViewModel.LoginState>,
) {
    // Restarts whenever the state value changes, cancelling any snackbar still pending from the
    // previous value.
    LaunchedEffect(loginState.value) {
        if (loginState.value is AuthViewModel.LoginState.Error) {
            snackbarHostState.showSnackbar((loginState.value as AuthViewModel.LoginState.Error).message)
            // Runs only after showSnackbar returns, once the snackbar has gone.
            viewModel.resetLoginState()
        }
    }
}
