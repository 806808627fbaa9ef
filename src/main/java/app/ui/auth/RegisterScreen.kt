/*
 * Registration screen that keeps the form fields in remembered state and derives a password
 * analysis and a form-valid flag from them. It then hands the fields and the register state to the
 * content composable inside a transparent scaffold. Two effects tie it to the view model: one runs
 * once with the success callback, and the other reruns on each register state change with the
 * snackbar host.
 */
package app.ui.auth

import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.hilt.navigation.compose.hiltViewModel
import app.ui.compose.ActionLambda as RegisterFormValidator
import app.ui.compose.StateClickAction as StateDerivedValue
import validation.PasswordAnalysis
import com.tortara.app.ui.viewmodel.AuthViewModel

@Composable
fun RegisterScreen(
    onNavigateToLogin: () -> Unit,
    onRegisterSuccess: () -> Unit,
    viewModel: AuthViewModel = hiltViewModel()
) {
    val username = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    val acceptTerms = remember { mutableStateOf(false) }
    val registerState = viewModel.registerState.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    // This is keyed on the password text, so the analysis is rebuilt when the password changes.
    // The result is cast to a nullable analysis.
    val passwordValidation = remember(password.value) { derivedStateOf { StateDerivedValue(password, 8)() as PasswordAnalysis? } }
    // Recomputed whenever any of the form fields or the password check changes
    val isFormValid = remember(username.value, email.value, password.value, confirmPassword.value, passwordValidation.value) {
        derivedStateOf(RegisterFormValidator(username, email, passwordValidation, password, confirmPassword))
    }

    // Keyed on Unit, so it starts once and is not restarted by recomposition.
    LaunchedEffect(Unit) { LoginEventCollector(viewModel, onRegisterSuccess) }
    // Keyed on the state value, so each new register state relaunches the effect and cancels the
    // previous run.
    LaunchedEffect(registerState.value) { RegisterErrorEffect(snackbarHostState, viewModel, registerState) }

    Scaffold(
        topBar = RegisterTopBarLambda(onNavigateToLogin) as @Composable () -> Unit,
        snackbarHost = SnackbarHostLambda(snackbarHostState, 1) as @Composable () -> Unit,
        containerColor = Color.Transparent,
        content = { RegisterScreenContent(viewModel, username, email, password, confirmPassword, acceptTerms, registerState, onNavigateToLogin)(it) }
    )
}
