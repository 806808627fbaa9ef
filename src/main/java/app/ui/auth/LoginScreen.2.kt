package app.ui.auth

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tortara.app.ui.viewmodel.AuthViewModel
import com.tortara.app.ui.viewmodel.BiometricViewModel
import app.ui.theme.dialogContainerColor

@Composable
fun LoginScreen(
    onNavigateToRegister: () -> Unit,
    onLoginSuccess: () -> Unit,
    authViewModel: AuthViewModel = viewModel()
) {
    val username = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }

    val state = authViewModel.loginState.collectAsState()
    val snackbar = remember { SnackbarHostState() }
    val context = LocalContext.current
    // Biometric prompts need a FragmentActivity; when the context is anything else the biometric
    // button does nothing.
    val activity = context as? FragmentActivity
    val biometricViewModel: BiometricViewModel = viewModel()
    
    val showPassphraseDialog = remember { mutableStateOf(false) }
    val passphraseInput = remember { mutableStateOf("") }
    val pendingEncryptedContent = remember { mutableStateOf<String?>(null) }

    // A cancelled picker returns a null uri, which is ignored.
    val presenter = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenDocument(),
        onResult = { uri ->
            uri?.let {
                try {
                    // openInputStream may return null for a provider that cannot open the uri; the
                    // whole file is then read as text into memory.
                    val content = context.contentResolver.openInputStream(it)?.use { stream ->
                        stream.bufferedReader().use { reader -> reader.readText() }
                    }
                    // The dialog only opens when content was actually read, so Decrypt always has
                    // something to work on.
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

    // Dismissing or cancelling clears the typed passphrase but keeps the pending content, which is
    // replaced on the next pick.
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
                            // Both the passphrase and the file content are cleared straight after
                            // handing off, so a second tap cannot submit the same dump twice.
                            authViewModel.decryptAndIngestDump(context, encryptedContent, passphraseInput.value)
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

    // Keyed on Unit so the event stream is collected once for the life of this screen rather than
    // restarted on each recomposition.
    LaunchedEffect(Unit) {
        authViewModel.events.collect { event ->
            if (event == com.tortara.app.ui.viewmodel.AuthEvent.SuccessfulRegisterAutoLogin) {
                onLoginSuccess()
            }
        }
    }

    // Keyed on the state value, so the effect restarts whenever the login state changes; each new
    // Error is shown once and then reset so the same error can appear again later.
    LaunchedEffect(state.value) {
        if (state.value is com.tortara.app.ui.viewmodel.AuthViewModel.LoginState.Error) {
            // showSnackbar suspends until the snackbar is dismissed or times out, so the reset
            // below only runs after the message has been seen.
            snackbar.showSnackbar((state.value as com.tortara.app.ui.viewmodel.AuthViewModel.LoginState.Error).message)
            authViewModel.resetLoginState()
        }
    }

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
            PrimaryGlowButton(
                text = "Login with Biometrics",
                onClick = {
                    if (activity != null) {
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
                // Login sends whatever is typed, including empty fields; any validation result
                // comes back through loginState.
                PrimaryGlowButton(text = "Login", onClick = { authViewModel.login(username.value, password.value) }, modifier = Modifier.fillMaxWidth())
                // The spinner shows only while loginState is Loading and disappears once the state
                // moves on.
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
