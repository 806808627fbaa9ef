/*
 * Draws a Material 3 outlined text field with a label, optional leading icon, placeholder and
 * supporting text, themed with the app accent color and 12 dp rounded corners. The caller owns the
 * text through value and onValueChange, and the only state the composable keeps itself is whether
 * a password is shown. Password mode adds a visibility toggle, masks the text and switches the
 * keyboard to a password type.
 */
@file:JvmName("TextFieldKt2")

package app.ui.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import app.ui.theme.AppColors

/**
 * onAction is called for the Next, Done and Go keyboard actions, so it fires for whichever of
 * those imeAction puts on the keyboard.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
@JvmName("LabeledTextField")
fun LabeledTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    isPassword: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Next,
    onAction: () -> Unit = {},
    isError: Boolean = false,
    supportingText: String? = null,
    enabled: Boolean = true,
    singleLine: Boolean = true,
    placeholder: String? = null
) {
    // Remembered per call site, so the toggle survives recomposition but returns to hidden once
    // the field leaves composition.
    var passwordVisible by remember { mutableStateOf(false) }

    // The caller's modifier sizes this Column, while the field inside always fills its width.
    Column(modifier = modifier) {
        // For passwords, autocorrect is off and keyboardType is replaced by KeyboardType.Password.
        // The mask applies only while passwordVisible is false, and the trailing toggle exists
        // only when isPassword is true.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(label) },
            placeholder = placeholder?.let { { Text(it) } },
            supportingText = supportingText?.let { { Text(it) } },
            leadingIcon = if (icon != null) { { Icon(icon, contentDescription = null) } } else null,
            trailingIcon = if (isPassword) {
                {
                    // Flipping the remembered flag recomposes the field, which switches both the
                    // mask and this icon.
                    IconButton(onClick = { passwordVisible = !passwordVisible }) {
                        // The icon shows what a tap will do: VisibilityOff while the text is
                        // shown, Visibility while it is masked.
                        Icon(
                            imageVector = if (passwordVisible) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                            contentDescription = if (passwordVisible) "Скрыть" else "Показать" 
                        )
                    }
                }
            } else null,
            visualTransformation = if (isPassword && !passwordVisible) PasswordVisualTransformation() else VisualTransformation.None,
            keyboardOptions = KeyboardOptions(
                autoCorrectEnabled = !isPassword,
                keyboardType = if (isPassword) KeyboardType.Password else keyboardType,
                imeAction = imeAction
            ),
            keyboardActions = KeyboardActions(
                onNext = { onAction() },
                onDone = { onAction() },
                onGo = { onAction() }
            ),
            singleLine = singleLine,
            shape = RoundedCornerShape(12.dp),
            isError = isError,
            enabled = enabled,
            colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = MaterialTheme.colorScheme.surface,
                unfocusedContainerColor = MaterialTheme.colorScheme.surface,
                cursorColor = AppColors.Accent,
                focusedBorderColor = AppColors.Accent,
                unfocusedBorderColor = MaterialTheme.colorScheme.outline,
                errorBorderColor = MaterialTheme.colorScheme.error,
                focusedLabelColor = AppColors.Accent,
                errorLabelColor = MaterialTheme.colorScheme.error
            )
        )
    }
}
