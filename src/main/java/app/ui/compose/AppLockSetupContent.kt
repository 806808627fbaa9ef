/*
 * Renders the app lock setup screen as one composable that picks its body from the shared mode
 * state: "menu", "pin" or "pattern". The caller creates and owns every state holder, and the click
 * and input handlers built here get those same holders, so a handler that writes mode, pin or
 * pattern causes the next recomposition to show a different branch or value. The header is drawn
 * the same way for every mode. Any mode string other than the three handled ones shows only the
 * header.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.ClickAction
import app.ui.SettingsAction
import app.ui.theme.AppColors
import com.tortara.app.ui.viewmodel.AppLockSetupViewModel

/**
 * Content of the app lock setup dialog: the lock type menu, PIN entry or pattern entry,
 * depending on [mode].
 */
class AppLockSetupContent(
    private val viewModel: AppLockSetupViewModel,
    private val activity: androidx.fragment.app.FragmentActivity?,
    private val onClose: () -> Unit,
    private val mode: MutableState<String>,
    private val lockType: State<String>,
    private val pin: MutableState<String>,
    private val confirmPin: MutableState<String>,
    private val pinError: MutableState<String?>,
    private val pattern: MutableState<List<Int>?>,
    private val patternError: MutableState<String?>
) {
    /**
     * Compose runs this on every recomposition. Because it reads mode.value, lockType.value,
     * pin.value and the error states here, a change to any of them redraws the content.
     */
    @Composable
    fun invoke() {
    Column(
        modifier = Modifier.padding(22.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The accent color is read once, so the header icon and the current lock type line below
        // use the same color.
        val accentColor = AppColors.accent
        Icon(
            Icons.Filled.Lock,
            contentDescription = null,
            tint = accentColor,
            modifier = Modifier.size(34.dp)
        )
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            text = "Блокировка приложения",
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 19.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = "Короткий код, графический ключ или отпечаток вместо длинного пароля при входе",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 13.sp
        )
        Spacer(modifier = Modifier.height(18.dp))
        // This when has no else branch, so an unknown mode value leaves the dialog with only its
        // header and adds no controls.
        when (mode.value) {
            "menu" -> {
                // Turns the stored lock type into a label. For example, "pattern" shows
                // "графический ключ" and "" shows "выключена". Any other value is shown as it is.
                val typeName = when (lockType.value) {
                    "pin" -> "код"
                    "pattern" -> "графический ключ"
                    "biometric" -> "отпечаток"
                    "" -> "выключена"
                    else -> lockType.value
                }
                Text(
                    text = "Сейчас: $typeName",
                    color = accentColor,
                    fontSize = 12.sp
                )
                Spacer(modifier = Modifier.height(12.dp))

                // A remember with no keys keeps one handler instance for as long as this branch
                // stays in the composition. It keeps pointing at the same mode and PIN state
                // holders, so they must not be swapped out for new objects.
                val modeTransition = remember {
                    ActionHandler(mode, pin, confirmPin, pinError, 0)
                }
                OptionRow(Icons.Filled.Lock, "Код (PIN)", modeTransition)

                val patternMenuAction = remember {
                    PatternStateAction(mode, pattern, patternError, 0)
                }
                OptionRow(Icons.Filled.Apps, "Графический ключ", patternMenuAction)

                // Availability is asked of the view model again on every recomposition of the
                // menu, and the fingerprint row appears only when it returns true.
                if (viewModel.isBiometricAvailable()) {
                    // Because this remember is keyed on activity, viewModel and onClose, the
                    // action is built again whenever any of those references changes.
                    val biometricEnrollAction = remember(activity, viewModel, onClose) {
                        ClickAction(activity, viewModel, onClose, 1)
                    }
                    OptionRow(Icons.Filled.Fingerprint, "Отпечаток", biometricEnrollAction)
                }

                // The disable row is shown only while some lock type is set. An empty lockType
                // means there is nothing to switch off.
                if (lockType.value.isNotEmpty()) {
                    val disableLockAction = remember(viewModel, onClose) {
                        SettingsAction(1, viewModel, onClose)
                    }
                    OptionRow(Icons.Filled.LockOpen, "Выключить", disableLockAction)
                }
            }

            "pin" -> {
                // One instance serves both the keyboard Done action and the confirm button, so
                // both ways of submitting run the same handler with the same pin, confirmPin and
                // pinError.
                val applyPinAction = remember(viewModel, onClose) {
                    ActionLambda(viewModel, onClose, pin, pinError, confirmPin)
                }

                OutlinedTextField(
                    value = pin.value,
                    onValueChange = remember { DigitsInputHandler(pin, pinError, 1) },
                    modifier = Modifier.fillMaxWidth(),
                    label = AppLockSetupSingletons.pinFieldLabel,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword, imeAction = ImeAction.Next),
                    singleLine = true
                )
                Spacer(modifier = Modifier.height(10.dp))
                OutlinedTextField(
                    value = confirmPin.value,
                    onValueChange = remember { DigitsInputHandler(confirmPin, pinError, 0) },
                    modifier = Modifier.fillMaxWidth(),
                    label = AppLockSetupSingletons.confirmPinFieldLabel,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword, imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = remember(applyPinAction) { KeyboardActionLambda(0, applyPinAction) }),
                    singleLine = true,
                    isError = pinError.value != null
                )
                // The spacer and error text exist only while pinError is non-null, so clearing it
                // to null removes both.
                pinError.value?.let {
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        text = it,
                        color = MaterialTheme.colorScheme.error,
                        fontSize = 12.sp
                    )
                }
                Spacer(modifier = Modifier.height(14.dp))
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The back action holds only the mode state, so running it can change which
                    // branch is drawn.
                    val backStateAction = remember {
                        StateClickAction(mode, 1)
                    }
                    TextButton(onClick = { backStateAction() }, content = AppLockSetupSingletons.pinBackButtonContent)
                    Spacer(modifier = Modifier.width(8.dp))
                    // Only the first field's length is checked here, not confirmPin. "123" leaves
                    // the button disabled, "1234" through "12345678" enable it, and "123456789"
                    // disables it again.
                    TextButton(
                        onClick = remember(applyPinAction) { ActionInvoker(1, applyPinAction) as () -> Unit },
                        // The PIN must be 4 to 8 digits long
                        enabled = pin.value.length in 4..8,
                        content = AppLockSetupSingletons.pinConfirmButtonContent
                    )
                }
            }

            "pattern" -> {
                // A null pattern means no first drawing is stored yet. Once one is held, the hint
                // asks the user to repeat it.
                val hintText = if (pattern.value == null) "Нарисуйте ключ (≥4 точки)" else "Повторите ключ"
                Text(
                    text = hintText,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 13.sp
                )
                Spacer(modifier = Modifier.height(12.dp))
                // This handler is what the grid reports each drawn pattern to. It gets the stored
                // pattern and patternError, and it is rebuilt when viewModel or onClose changes.
                val patternChangeAction = remember(viewModel, onClose) {
                    ValueHandler(viewModel, onClose, pattern, patternError, 0)
                }
                SetupPatternGrid(patternChangeAction)
                // The pattern error text is shown only while patternError is non-null, the same
                // way as the PIN error.
                patternError.value?.let {
                    Spacer(modifier = Modifier.height(6.dp))
                    Text(
                        text = it,
                        color = MaterialTheme.colorScheme.error,
                        fontSize = 12.sp
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
                // Remembered with no keys, this action stays bound to the same mode and pattern
                // holders as the rest of this branch.
                val resetPatternAction = remember {
                    StateResetAction(mode, pattern, 0)
                }
                // The action is passed directly as onClick, so its type must fit the () -> Unit
                // parameter without a wrapping lambda.
                TextButton(onClick = resetPatternAction, content = AppLockSetupSingletons.patternBackButtonContent)
            }
        }
    }
    }
}
