/*
 * Lays out a centered column: fingerprint icon, title, hint row, an enable button and a skip text
 * button. The enable button's click is an ActionHandler built from the activity, the enabling
 * flag, the view model, onSuccess and kind 2, and its label comes from BiometricSetupButtonLambda.
 * The hint comes from AuthButtonLambdas, drawn inside a Row. Skip calls onSkip directly and never
 * touches the view model.
 */
package app.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.hilt.navigation.compose.hiltViewModel
import app.ui.compose.ActionHandler
import app.ui.theme.AppColors
import com.tortara.app.R
import com.tortara.app.ui.viewmodel.BiometricViewModel

/**
 * Offered after registration: turns biometric unlock on after one passed prompt ([onSuccess]), or
 * goes on without it ([onSkip]).
 */
@Composable
fun biometricSetupScreen(
    onSuccess: () -> Unit,
    onSkip: () -> Unit,
    viewModel: BiometricViewModel = hiltViewModel()
) {
    // as? yields null instead of throwing when the host context is not a FragmentActivity; the
    // handler receives that null unchanged.
    val activity = LocalContext.current as? FragmentActivity
    // Remembered, so the flag keeps its value across recompositions while the screen stays
    // composed.
    val enabling = remember { mutableStateOf(false) }
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(Icons.Default.Fingerprint, contentDescription = null, modifier = Modifier.size(96.dp), tint = AppColors.accent)
        Spacer(Modifier.height(24.dp))
        Text(stringResource(R.string.auth_biometric_setup_title), style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(12.dp))
        // The Row passes its own scope to the hint lambda, which needs a RowScope receiver.
        Row { AuthButtonLambdas.biometricSetupHintText(this) }
        Spacer(Modifier.height(32.dp))
        // Keyed on activity, viewModel and onSuccess, so one handler instance is reused until one
        // of them changes. The enabling state is not a key because the same state object persists.
        Button(
            onClick = remember(activity, viewModel, onSuccess) { ActionHandler(activity, enabling, viewModel, onSuccess, 2) },
            modifier = Modifier.fillMaxWidth(),
            content = BiometricSetupButtonLambda
        )
        Spacer(Modifier.height(8.dp))
        TextButton(onClick = onSkip) { Text(stringResource(R.string.auth_biometric_skip)) }
    }
}
