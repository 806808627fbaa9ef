/*
 * Two login screens sharing the same view model types are defined here: a class whose `invoke`
 * renders a styled form from state and callbacks handed in by its caller, and a composable
 * function that owns its own field state. The function reads `loginState` and `events` from
 * `AuthViewModel`. It turns an Error state into a snackbar and then resets the state, and it calls
 * `onLoginSuccess` on a `LoginSuccess` event. A document picked through the file launcher is read
 * as text and kept in `pendingEncryptedContent`, which opens a passphrase dialog. Pressing Decrypt
 * passes that text and the passphrase to `restoreFromBackup`, then clears the dialog state.
 */
package app.ui.auth

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.VpnKey
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import app.ui.compose.ActionInvoker
import app.ui.compose.ActionLambda
import app.ui.compose.GradientButton
import app.ui.compose.LabeledTextField as AuthField
import app.ui.compose.TextChangeHandler
import app.ui.theme.Accent
import app.ui.theme.card
import app.ui.theme.isDarkTheme
import com.tortara.app.R
import com.tortara.app.ui.viewmodel.AuthViewModel
import com.tortara.app.ui.viewmodel.BiometricViewModel
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import app.ui.theme.dialogContainerColor

/** Scaffold content of the login screen: credentials form, biometric shortcut, account link and key import entry. */
class LoginScreen(private val authViewModel: AuthViewModel, private val biometricViewModel: BiometricViewModel, private val activity: FragmentActivity, private val onBiometricLoginClick: () -> Unit, private val context: Context, private val onRegisterCallback: ActivityResultLauncher<String>, private val emailState: MutableState<String>, private val passwordState: MutableState<String>, private val loginState: State<AuthViewModel.LoginState>, private val onForgotPasswordClick: () -> Unit) {

    /**
     * The class keeps no state of its own: the field values, the login state and every callback
     * come from the constructor, so recomposition is driven by reads of `emailState`,
     * `passwordState` and `loginState` inside this body.
     */
    @Composable
    operator fun invoke(padding: PaddingValues) {
        val dark = isDarkTheme()
        // Keyed on `dark`, so a new backdrop drawer is built only when the theme flips between
        // dark and light, not on every recomposition.
        val drawBackdrop = remember(dark) { DrawBackdropLambda(dark, 0) }

        Box(Modifier.fillMaxSize().drawBehind(drawBackdrop)) {

            // The scaffold padding is applied outside the scroll container, while the IME inset
            // and the fixed 24dp margin are applied to the scrolled content.
            Column(modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).imePadding().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {

                Spacer(Modifier.height(48.dp))
                AuthBrandMark()
                Spacer(Modifier.height(20.dp))

                Text(stringResource(R.string.login_headline), color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineMedium)
                Text(stringResource(R.string.login_sub), modifier = Modifier.padding(top = 4.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)

                Spacer(Modifier.height(28.dp))

                // `remember` without keys keeps the handler from the first composition, so it
                // stays bound to the `emailState` instance passed at that time.
                val onEmailChange = remember { TextChangeHandler(emailState, 3) }
                AuthField(emailState.value, onEmailChange, stringResource(R.string.common_email), icon = Icons.Default.Person, keyboardType = KeyboardType.Text, imeAction = ImeAction.Next)
                Spacer(Modifier.height(14.dp))

                val onPasswordChange = remember { TextChangeHandler(passwordState, 4) }
                // Keyed only on `authViewModel`; the two field states are captured when the action
                // is built. The same action class is used for the login button below, with a
                // different trailing argument.
                val onPasswordDone = remember(authViewModel) { LoginClickAction(authViewModel, emailState, passwordState, 0) as () -> Unit }
                AuthField(passwordState.value, onPasswordChange, stringResource(R.string.common_password), icon = Icons.Default.Lock, isPassword = true, imeAction = ImeAction.Done, onAction = onPasswordDone)

                Spacer(Modifier.height(24.dp))

                val onLoginClick = remember(authViewModel) { LoginClickAction(authViewModel, emailState, passwordState, 1) as () -> Unit }
                // Enabled only when both fields hold a non-whitespace character, so "  " in either
                // field keeps it disabled. The button shows its loading look while `loginState` is
                // `Loading`.
                GradientButton(stringResource(R.string.login_cta), onLoginClick, enabled = emailState.value.isNotBlank() && passwordState.value.isNotBlank(), loading = loginState.value is AuthViewModel.LoginState.Loading)
                Spacer(Modifier.height(18.dp))

                // Both checks are re-run on each recomposition, and the biometric row is dropped
                // when either returns false.
                if (biometricViewModel.isBiometricAvailable() && biometricViewModel.isBiometricEnabled()) {
                    // Rebuilt whenever any of the five captured values changes, so the click never
                    // uses a stale activity or callback.
                    val onBiometricClick = remember(activity, biometricViewModel, authViewModel, onBiometricLoginClick, context) { ActionLambda(activity, biometricViewModel, authViewModel, onBiometricLoginClick, context) as () -> Unit }
                    Row(Modifier.clickable(onClick = onBiometricClick), verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Default.Lock, contentDescription = null, modifier = Modifier.size(16.dp), tint = Accent)
                        Spacer(Modifier.width(8.dp))
                        Text(stringResource(R.string.login_biometric), color = Accent, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
                    }
                    Spacer(Modifier.height(14.dp))
                }

                Row(horizontalArrangement = Arrangement.Center) {
                    Text(stringResource(R.string.login_no_account) + " ", color = MaterialTheme.colorScheme.onSurfaceVariant)
                    val onRegisterClick = remember(onForgotPasswordClick) { ActionInvoker(6, onForgotPasswordClick) as () -> Unit }
                    Text(stringResource(R.string.login_register_link), modifier = Modifier.clickable(onClick = onRegisterClick), color = Accent, fontWeight = FontWeight.SemiBold)
                }

                Spacer(Modifier.height(18.dp))

                // `card` wraps the full-width modifier, and `clickable` is chained before the
                // vertical padding, so the whole padded row reacts to taps.
                val cardModifier = card(14, Modifier.fillMaxWidth())
                // Keyed on the launcher, so a new launcher passed in produces a new click action.
                val onImportClick = remember(onRegisterCallback) { FilePickerLaunch(onRegisterCallback, 0) as () -> Unit }
                Row(cardModifier.clickable(onClick = onImportClick).padding(vertical = 15.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {

                    Icon(Icons.Default.VpnKey, contentDescription = null, modifier = Modifier.size(20.dp), tint = Accent)
                    Spacer(Modifier.width(10.dp))

                    Text(stringResource(R.string.login_import_existing), color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.SemiBold)
                }
                Spacer(Modifier.height(24.dp))
                ZeroKnowledgePill(stringResource(R.string.login_zero_knowledge), Icons.Default.Lock)
            }
        }
    }
}

/**
 * Self-contained variant that keeps its own username and password state and shows error snackbars.
 * It also runs a file picker that feeds a passphrase dialog for backup restore.
 */
@Composable
fun LoginScreen(
    onNavigateToRegister: () -> Unit,
    onLoginSuccess: () -> Unit,
    authViewModel: AuthViewModel = hiltViewModel()
) {
    // Plain `remember` state is lost when the activity is recreated, for example on rotation,
    // because it is not saved to the instance state.
    val username = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }

    // Collected as Compose state, so each new `LoginState` from the view model triggers
    // recomposition and restarts the effect keyed on it below.
    val state = authViewModel.loginState.collectAsState()
    val snackbar = remember { SnackbarHostState() }
    val context = LocalContext.current
    // `as?` yields null when the context is not a `FragmentActivity`; the biometric button then
    // does nothing.
    val activity = context as? FragmentActivity
    val biometricViewModel: BiometricViewModel = hiltViewModel()
    
    val showPassphraseDialog = remember { mutableStateOf(false) }
    val passphraseInput = remember { mutableStateOf("") }
    // Holds the picked file's text between the picker result and the Decrypt press. Cancelling the
    // dialog leaves it set until the next successful pick overwrites it.
    val pendingEncryptedContent = remember { mutableStateOf<String?>(null) }

    // `OpenDocument` returns a null uri when the user backs out of the picker, and `uri?.let` then
    // skips all work.
    val presenter = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocument(),
        onResult = { uri ->
            uri?.let {
                try {
                    // The whole file is read into memory as one string. A null stream gives a null
                    // `content`, and the dialog stays closed.
                    val content = context.contentResolver.openInputStream(it)?.use { stream ->
                        stream.bufferedReader().use { reader -> reader.readText() }
                    }
                    if (content != null) {
                        pendingEncryptedContent.value = content
                        showPassphraseDialog.value = true
                    }
                } catch (e: Exception) {
                    // An unreadable file simply leaves the dialog closed
                }
            }
        }
    )

    // The dialog is built only while the flag is true, and every close path sets it back to false.
    if (showPassphraseDialog.value) {
        AlertDialog(
            onDismissRequest = { 
                showPassphraseDialog.value = false 
                passphraseInput.value = ""
            },
            title = { 
                Column {
                    Text("Enter Passphrase") 
                }
            },
            text = { PasswordField("Passphrase", passphraseInput) },
            confirmButton = { 
                Button(
                    onClick = { 
                        val encryptedContent = pendingEncryptedContent.value
                        if (encryptedContent != null && passphraseInput.value.isNotBlank()) {
                            // The restore result is delivered through the callback built from
                            // `context` and `onLoginSuccess`. The dialog state is cleared right
                            // after the call rather than when the restore finishes.
                            authViewModel.restoreFromBackup(encryptedContent, passphraseInput.value, ToastResultCallback(context, onLoginSuccess))
                            showPassphraseDialog.value = false
                            passphraseInput.value = ""
                            pendingEncryptedContent.value = null
                        }
                    }, 
                    enabled = passphraseInput.value.isNotBlank()
                ) { 
                    Text("Decrypt") 
                } 
            },
            dismissButton = { 
                TextButton(
                    onClick = { 
                        showPassphraseDialog.value = false
                        passphraseInput.value = ""
                    }
                ) { 
                    Text("Cancel") 
                } 
            },
            containerColor = dialogContainerColor()
        )
    }

    // Keyed on `Unit`, so it starts once per composition and keeps collecting until the screen
    // leaves the composition. Every event other than `LoginSuccess` is ignored.
    LaunchedEffect(Unit) {
        authViewModel.events.collect { event ->
            if (event == AuthViewModel.AuthEvent.LoginSuccess) {
                onLoginSuccess()
            }
        }
    }

    // Restarts for each new state value. `showSnackbar` suspends until the snackbar is dismissed
    // or times out, and only then is the state reset. If the state changes first, the coroutine is
    // cancelled and the reset is skipped.
    LaunchedEffect(state.value) {
        if (state.value is com.tortara.app.ui.viewmodel.AuthViewModel.LoginState.Error) {
            snackbar.showSnackbar((state.value as com.tortara.app.ui.viewmodel.AuthViewModel.LoginState.Error).message)
            authViewModel.resetLoginState()
        }
    }

    // The transparent container lets whatever is drawn behind the scaffold show through.
    Scaffold(
        snackbarHost = { SnackbarHost(hostState = snackbar) },
        containerColor = Color.Transparent
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 24.dp)
                .imePadding()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(12.dp))
            GradientButton(
                text = "Login with Biometrics",
                onClick = {
                    if (activity != null) {
                        // Only the prompt is started here; the authentication outcome is handled
                        // outside this composable.
                        biometricViewModel.authenticate(
                            activity = activity,
                            title = "Biometric Login",
                            subtitle = "Authenticate with biometrics",
                            description = "Use your face or fingerprint to login",
                        )
                    }
                }
            )
            Spacer(modifier = Modifier.height(24.dp))
            Text("Login", style = MaterialTheme.typography.headlineMedium)
            Spacer(modifier = Modifier.height(24.dp))
            GlassCard(modifier = Modifier.fillMaxWidth()) {
                Spacer(modifier = Modifier.height(16.dp))
                TextField(value = username.value, onValueChange = { username.value = it }, label = { Text("Username") })
                Spacer(modifier = Modifier.height(12.dp))
                PasswordField("Password", password)
            }
            Spacer(modifier = Modifier.height(16.dp))
            GlassCard(modifier = Modifier.fillMaxWidth()) {
                // The current field values are sent as they are, with no blank check, unlike the
                // class-based form above.
                GradientButton(text = "Login", onClick = { authViewModel.login(username.value, password.value) }, modifier = Modifier.fillMaxWidth())
                // The spinner is shown only while the view model reports `Loading`, and it
                // disappears once the state moves on.
                if (state.value is com.tortara.app.ui.viewmodel.AuthViewModel.LoginState.Loading) {
                    Spacer(modifier = Modifier.height(12.dp))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(modifier = Modifier.height(24.dp))
                    }
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            GlassCard(modifier = Modifier.fillMaxWidth()) {
                TextButton(onClick = onNavigateToRegister, modifier = Modifier.fillMaxWidth()) { Text("Don't have an account? Register") }
                Spacer(modifier = Modifier.height(8.dp))
                OutlinedButton(
                    onClick = {
                        presenter.launch(arrayOf("application/json", "application/gzip", "*/*"))
                    },
                    modifier = Modifier.fillMaxWidth()
                ) { 
                    Text("Upload & Encrypt Dump") 
                }
            }
        }
    }
}
