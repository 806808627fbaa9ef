/*
 * Suspends while the view model resets encryption, then turns off the caller's loading flag and
 * shows a short toast with the success string.
 */
package app.ui.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.tortara.app.ui.viewmodel.SettingsViewModel

suspend fun ResetEncryptionAction(
    viewModel: SettingsViewModel,
    context: Context,
    resetLoading: MutableState<Boolean>
) {
    viewModel.resetEncryption()
    resetLoading.value = false
    Toast.makeText(
        context,
        context.getString(com.tortara.app.R.string.settings_reset_encryption_success),
        Toast.LENGTH_SHORT
    ).show()
}
