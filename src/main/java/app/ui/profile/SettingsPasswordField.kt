/*
 * Draws a heading, a 12 dp gap, then a single-line password field. The field's text lives in the
 * caller's passwordState, so the typed value survives recomposition and the owner of that state
 * can read it.
 */
package app.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

@Composable
fun SettingsPasswordField(passwordState: MutableState<String>) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(stringResource(com.tortara.app.R.string.t_ulzxeq))
        Spacer(modifier = Modifier.height(12.dp))
        // Each keystroke writes the whole new text into passwordState.
        // PasswordVisualTransformation only masks what is drawn, so passwordState.value holds the
        // plain text.
        OutlinedTextField(
            value = passwordState.value,
            onValueChange = { passwordState.value = it },
            label = { Text(stringResource(com.tortara.app.R.string.t_zth9iz)) },
            visualTransformation = PasswordVisualTransformation(), singleLine = true)
    }
}
