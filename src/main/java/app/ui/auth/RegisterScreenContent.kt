/*
 * Renders the account registration form as a callable object whose text, switch and submit state
 * all live in MutableState objects supplied by the caller. Each field shows its state's current
 * value and writes edits back through a remembered TextChangeHandler, so the next recomposition
 * reads the new value. The keyboard Done action on the confirm field and the create-account button
 * both build a RegisterClickAction from the view model and the same five input states. The
 * button's enabled and loading flags are read from registerState on every recomposition. The
 * passed states must stay the same objects across recompositions, because the handlers that write
 * to them are remembered without keys.
 */
package app.ui.auth

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.tortara.app.R
import app.ui.compose.GradientButton
import app.ui.compose.LabeledTextField as AuthField
import app.ui.compose.ActionInvoker
import app.ui.compose.PasswordMatchIndicator
import app.ui.compose.PasswordStrengthIndicator
import app.ui.compose.TextChangeHandler
import app.ui.theme.AccentGradientStart
import app.ui.theme.isDarkTheme
import app.ui.theme.surfaceCard
import com.tortara.app.ui.viewmodel.AuthViewModel

/**
 * Holds no state of its own: every value drawn comes from the constructor's states, and every edit
 * is written back into them, so the caller owns their lifetime.
 */
class RegisterScreenContent(
    val viewModel: AuthViewModel,
    val usernameState: MutableState<String>,
    val emailState: MutableState<String>,
    val passwordState: MutableState<String>,
    val confirmPasswordState: MutableState<String>,
    val acceptTermsState: MutableState<Boolean>,
    val registerState: State<AuthViewModel.RegisterState>,
    val onSignInClick: () -> Unit
) {

    /**
     * The operator lets an instance be called like a composable, for example content(padding)
     * inside a Scaffold body.
     */
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // The theme flag keys the remembered backdrop lambda, so the lambda is rebuilt only when
        // the theme changes, not on every keystroke.
        val derivedScaffoldState = isDarkTheme()
        // drawBehind comes before any padding, so the backdrop fills the whole screen. The
        // scaffold padding is applied outside the scroll and stays fixed, while the horizontal and
        // bottom padding come after verticalScroll and scroll with the form.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .drawBehind(remember(derivedScaffoldState) { DrawBackdropLambda(derivedScaffoldState, 1) })
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .imePadding()
                .padding(horizontal = 24.dp)
                .padding(bottom = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            AuthBrandMark()
            Spacer(Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.auth_create_account),
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineMedium,
            )
            Text(
                text = stringResource(R.string.auth_create_acc_sub),
                modifier = Modifier.padding(top = 4.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(24.dp))
            // The handler is remembered with no key, so it keeps the usernameState captured on
            // first composition; passing a different state object later would leave edits going to
            // the old one.
            AuthField(
                value = usernameState.value,
                onValueChange = remember { TextChangeHandler(usernameState, 5) },
                label = stringResource(R.string.auth_username),
                icon = Icons.Default.Person,
                imeAction = ImeAction.Next,
            )
            Spacer(Modifier.height(14.dp))
            AuthField(
                value = emailState.value,
                onValueChange = remember { TextChangeHandler(emailState, 6) },
                label = stringResource(R.string.auth_email),
                icon = Icons.Default.Person,
                imeAction = ImeAction.Next,
            )
            Spacer(Modifier.height(14.dp))
            AuthField(
                value = passwordState.value,
                onValueChange = remember { TextChangeHandler(passwordState, 7) },
                label = stringResource(R.string.auth_password),
                icon = Icons.Default.Lock,
                isPassword = true,
                imeAction = ImeAction.Next,
            )
            // The strength indicator and its spacer appear only while the password is non-empty:
            // typing one character shows both, and clearing the field removes both.
            if (passwordState.value.length > 0) {
                Spacer(Modifier.height(8.dp))
                PasswordStrengthIndicator(
                    password = passwordState.value,
                    modifier = null,
                    showLabel = true,
                    compact = false,
                )
            }
            Spacer(Modifier.height(14.dp))
            // This field's IME action is Done rather than Next, and its onAction submits the form
            // the same way the button does.
            AuthField(
                value = confirmPasswordState.value,
                onValueChange = remember { TextChangeHandler(confirmPasswordState, 8) },
                label = stringResource(R.string.confirm),
                icon = Icons.Default.Lock,
                isPassword = true,
                imeAction = ImeAction.Done,
                onAction = remember(viewModel) {
                    // Keyed only on viewModel, so the action is rebuilt when the view model
                    // changes; the states it captures are the same objects the button's action
                    // uses.
                    RegisterClickAction(viewModel, usernameState, emailState, passwordState, confirmPasswordState, acceptTermsState, 0) as () -> Unit
                },
            )
            // The match indicator is shown only once something is typed in the confirm field, so
            // an empty confirm box shows no mismatch.
            if (confirmPasswordState.value.length > 0) {
                Spacer(Modifier.height(4.dp))
                PasswordMatchIndicator(
                    password = passwordState.value,
                    confirmPassword = confirmPasswordState.value,
                    modifier = null,
                )
            }
            Spacer(Modifier.height(18.dp))
            // surfaceCard decorates a full-width modifier, and the 16dp padding is added after it,
            // so it insets the content inside the card.
            Column(modifier = surfaceCard(18, Modifier.fillMaxWidth()).padding(16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Weight 1 gives the text column all the width the switch does not use, which
                    // pushes the switch to the row's end.
                    Column(modifier = Modifier.weight(1.0f)) {
                        Text(
                            text = stringResource(R.string.auth_two_factor),
                            color = MaterialTheme.colorScheme.onSurface,
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.titleSmall,
                        )
                        Text(
                            text = stringResource(R.string.auth_two_factor_subtitle),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    // The switch reads acceptTermsState and writes it through its remembered
                    // handler, so the submit actions see its current value through the shared
                    // state.
                    Switch(
                        checked = acceptTermsState.value,
                        onCheckedChange = remember { TextChangeHandler(acceptTermsState, 9) },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = Color.White,
                            checkedTrackColor = AccentGradientStart,
                            checkedBorderColor = AccentGradientStart,
                            uncheckedThumbColor = Color(0xFFC6CAD3),
                            uncheckedTrackColor = Color(0xFF353A45),
                            uncheckedBorderColor = Color(0xFF5E626D),
                        ),
                    )
                }
                Spacer(Modifier.height(8.dp))
                Text(
                    text = stringResource(R.string.auth_terms_1),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Spacer(Modifier.height(22.dp))
            // enabled and loading come from the same Loading check, so the button is disabled
            // exactly while it shows its loading state.
            GradientButton(
                text = stringResource(R.string.auth_create_account),
                onClick = remember(viewModel) {
                    RegisterClickAction(viewModel, usernameState, emailState, passwordState, confirmPasswordState, acceptTermsState, 1) as () -> Unit
                },
                modifier = Modifier.testTag("reg_submit"),
                enabled = registerState.value !is AuthViewModel.RegisterState.Loading,
                loading = registerState.value is AuthViewModel.RegisterState.Loading,
            )
            Spacer(Modifier.height(18.dp))
            // Centres the prompt and the clickable sign-in text as one line.
            Row(horizontalArrangement = Arrangement.Center) {
                // The trailing space separates the prompt from the link text that follows.
                Text(
                    text = stringResource(R.string.auth_have_acc) + " ",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Text(
                    text = stringResource(R.string.auth_sign_in),
                    modifier = Modifier.clickable(onClick = remember(onSignInClick) { ActionInvoker(7, onSignInClick) as () -> Unit }),
                    color = AccentGradientStart,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            Spacer(Modifier.height(18.dp))
            // The footer pill closes the form after the sign-in row and scrolls with the rest of
            // the content.
            ZeroKnowledgePill(
                text = stringResource(R.string.auth_zero_knowledge),
                icon = Icons.Default.Lock,
            )
        }
    }
}
