/*
 * Renders the restore keys dialog body: a lock icon, a title and a hint, a masked single-line
 * field bound to the caller's keyInput state, then either a progress spinner or the cancel and
 * restore buttons. The caller owns keyInput and loading. Typing writes straight into keyInput. The
 * restore action is built once per onRestore callback and is given that same state object. While
 * loading is true, the field is disabled and both buttons are removed, so this UI cannot start a
 * second restore.
 */
package app.ui.compose

import app.ui.theme.AppColors
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.tortara.app.R

@Composable
fun RestoreKeysDialogContent(
    loading: Boolean,
    keyInput: MutableState<String>,
    onCancel: () -> Unit,
    onRestore: (String) -> Unit
) {
    Column(
        modifier = Modifier.padding(horizontal = 24.dp, vertical = 22.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = Icons.Filled.Lock,
            contentDescription = null,
            tint = AppColors.accent,
            modifier = Modifier.height(40.dp)
        )
        Spacer(Modifier.height(10.dp))
        Text(
            text = stringResource(R.string.restore_keys),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = stringResource(R.string.enter_restore_key_hint),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(16.dp))
        // Each keystroke replaces keyInput.value, so the caller always holds the current text.
        // PasswordVisualTransformation masks only what is shown, not the stored value.
        OutlinedTextField(
            value = keyInput.value,
            onValueChange = { keyInput.value = it },
            enabled = !loading,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.auth_restore_password)) },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation()
        )
        Spacer(Modifier.height(16.dp))
        // While loading, the spinner replaces the whole button row, not just the restore button.
        if (loading) {
            androidx.compose.material3.CircularProgressIndicator(
                color = AppColors.accent
            )
        } else {
            // Keyed only on onRestore: a new callback rebuilds the action. New text does not
            // rebuild it, because the action holds the keyInput MutableState itself.
            val onRestoreKey = androidx.compose.runtime.remember(
                onRestore
            ) {
                // The action is built from onRestore, the keyInput state and the number 1, then
                // cast to a no-argument callback so it fits onClick.
                SubmitKeyAction(
                    onRestore,
                    keyInput,
                    1
                ) as () -> Unit
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                TextButton(
                    onClick = onCancel,
                    content = { Text(stringResource(android.R.string.cancel)) }
                )
                Spacer(Modifier.height(0.dp))
                // Enabled only when the key has a non-whitespace character, so an empty entry or
                // three spaces keeps it disabled. The label comes from calling invoke with
                // RestoreKeysButtonText as the receiver.
                TextButton(
                    onClick = onRestoreKey,
                    enabled = !keyInput.value.isBlank(),
                    content = { with(RestoreKeysButtonText) { invoke() } }
                )
            }
        }
    }
}
