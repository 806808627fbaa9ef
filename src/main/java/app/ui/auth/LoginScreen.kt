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
import app.ui.compose.TextChangeHandler
import app.ui.theme.Accent
import app.ui.theme.card
import app.ui.theme.isDarkTheme
import com.tortara.app.R
import com.tortara.app.ui.viewmodel.AuthViewModel
import com.tortara.app.ui.viewmodel.BiometricViewModel
import lambdas.NavigationCallback

/** Scaffold content of the login screen: credentials form, biometric shortcut, account link and key import entry. */
class LoginScreen(private val authViewModel: AuthViewModel, private val biometricViewModel: BiometricViewModel, private val activity: FragmentActivity, private val onBiometricLoginClick: () -> Unit, private val context: Context, private val onRegisterCallback: NavigationCallback, private val emailState: MutableState<String>, private val passwordState: MutableState<String>, private val loginState: State<AuthViewModel.LoginState>, private val onForgotPasswordClick: () -> Unit) {

    @Composable
    operator fun invoke(padding: PaddingValues) {
        val dark = isDarkTheme()
        // Keyed on the theme flag so the backdrop is rebuilt when light and dark switch; without
        // the key it would keep drawing the colours it was first built with.
        val drawBackdrop = remember(dark) { DrawBackdropLambda(dark, 0) }

        Box(Modifier.fillMaxSize().drawBehind(drawBackdrop)) {

            // Scaffold padding is applied before scrolling so the bars stay fixed, and imePadding
            // sits inside the scroll so the fields can scroll clear of the keyboard. The 24dp
            // inner margin comes last and scrolls with the content.
            Column(modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).imePadding().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {

                Spacer(Modifier.height(48.dp))
                AuthBrandMark()
                Spacer(Modifier.height(20.dp))

                Text(stringResource(R.string.login_headline), color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineMedium)
                Text(stringResource(R.string.login_sub), modifier = Modifier.padding(top = 4.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)

                Spacer(Modifier.height(28.dp))

                // No key is needed because the state holders are constructor properties and stay
                // the same for this screen instance.
                val onEmailChange = remember { TextChangeHandler(emailState, 3) }
                AuthField(emailState.value, onEmailChange, stringResource(R.string.common_email), Icons.Default.Person, keyboardType = KeyboardType.Text, imeAction = ImeAction.Next)
                Spacer(Modifier.height(14.dp))

                val onPasswordChange = remember { TextChangeHandler(passwordState, 4) }
                // Pressing Done on the password field uses the same action type and the same state
                // as the button below. Keying on authViewModel means a replaced view model gets a
                // fresh handler instead of a stale one.
                val onPasswordDone = remember(authViewModel) { LoginClickAction(authViewModel, emailState, passwordState, 0) }
                AuthField(passwordState.value, onPasswordChange, stringResource(R.string.common_password), Icons.Default.Lock, true, imeAction = ImeAction.Done, onImeAction = onPasswordDone)

                Spacer(Modifier.height(24.dp))

                // Built separately from the Done handler; only the final argument differs.
                val onLoginClick = remember(authViewModel) { LoginClickAction(authViewModel, emailState, passwordState, 1) }
                // Blank or whitespace-only input in either field disables the button. The spinner
                // shows only for Loading; any other login state leaves the button idle.
                GradientButton(stringResource(R.string.login_cta), onLoginClick, enabled = emailState.value.isNotBlank() && passwordState.value.isNotBlank(), loading = loginState.value is AuthViewModel.LoginState.Loading)
                Spacer(Modifier.height(18.dp))

                // Both checks run on every recomposition, so the shortcut appears only when the
                // device supports it and the user has turned it on.
                if (biometricViewModel.isBiometricAvailable() && biometricViewModel.isBiometricEnabled()) {
                    // Every captured value is a remember key, so the handler is recreated whenever
                    // any of them changes.
                    val onBiometricClick = remember(activity, biometricViewModel, authViewModel, onBiometricLoginClick, context) { ActionLambda(activity, biometricViewModel, authViewModel, onBiometricLoginClick, context) }
                    Row(Modifier.clickable(onClick = onBiometricClick), verticalAlignment = Alignment.CenterVertically) {
                        // The icon has no content description because the text beside it already
                        // names the action for screen readers.
                        Icon(Icons.Default.Lock, contentDescription = null, modifier = Modifier.size(16.dp), tint = Accent)
                        Spacer(Modifier.width(8.dp))
                        Text(stringResource(R.string.login_biometric), color = Accent, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
                    }
                    Spacer(Modifier.height(14.dp))
                }

                Row(horizontalArrangement = Arrangement.Center) {
                    // The trailing space keeps this text from running into the link that follows.
                    Text(stringResource(R.string.login_no_account) + " ", color = MaterialTheme.colorScheme.onSurfaceVariant)
                    val onRegisterClick = remember(onForgotPasswordClick) { ActionInvoker(6, onForgotPasswordClick) }
                    Text(stringResource(R.string.login_register_link), modifier = Modifier.clickable(onClick = onRegisterClick), color = Accent, fontWeight = FontWeight.SemiBold)
                }

                Spacer(Modifier.height(18.dp))

                val cardModifier = card(14, Modifier.fillMaxWidth())
                // Keyed on the callback so the click handler follows a new callback instance.
                val onImportClick = remember(onRegisterCallback) { FilePickerLaunch(onRegisterCallback, 0) }
                Row(cardModifier.clickable(onClick = onImportClick).padding(vertical = 15.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {

                    Icon(Icons.Default.VpnKey, contentDescription = null, modifier = Modifier.size(20.dp), tint = Accent)
                    Spacer(Modifier.width(10.dp))

                    Text(stringResource(R.string.login_import_existing), color = MaterialTheme.colorScheme.onSurface, fontWeight = FontWeight.SemiBold)
                }
                Spacer(Modifier.height(24.dp))
                // Placed last so the notice sits under every action, after a 24dp gap.
                ZeroKnowledgePill(stringResource(R.string.login_zero_knowledge), Icons.Default.Lock)
            }
        }
    }
}
