/*
 * Renders the text content of auth-screen buttons and hints inside a RowScope, picking one of
 * eight variants by an integer index fixed at construction. The companion holds one shared
 * instance for each index 0 to 7, so callers pass a named instance instead of building their own.
 * Any index the when does not match falls back to the enter-password text.
 */
package app.ui.auth

import app.ui.compose.ComposableContent1
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tortara.app.R
import app.ui.theme.AppColors

// Содержимое кнопок экранов авторизации; вариант выбирается по индексу
class AuthButtonLambdas(val index: Int) : ComposableContent1<RowScope>() {
    @Composable
    override fun invoke(p1: RowScope) {
        // The RowScope receiver p1 goes unused, and each branch emits exactly one Text. Index 7
        // and any other unmatched value, such as -1 or 8, take the else branch.
        when (index) {
            // Branches 0 and 1 use fixed literals rather than string resources, so their text does
            // not change with the app's resources.
            0 -> Text("Отпечаток", color = AppColors.accent)
            1 -> Text("Сброс", color = MaterialTheme.colorScheme.onSurfaceVariant)
            2 -> {
                val text = stringResource(R.string.biometric_setup_hint)
                // Only branches 2 and 3 set bodyLarge typography; the others keep the default Text
                // style.
                Text(text, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyLarge)
            }
            3 -> {
                val text = stringResource(R.string.auth_use_biometric)
                Text(text, color = AppColors.accent, style = MaterialTheme.typography.bodyLarge)
            }
            4 -> Text(stringResource(R.string.accept))
            5 -> Text(stringResource(R.string.decline))
            6 -> Text(stringResource(R.string.login))
            else -> Text(stringResource(R.string.enter_password))
        }
    }
    companion object {
        @JvmField val appLockFingerprintLabel = AuthButtonLambdas(0)
        @JvmField val appLockResetLabel = AuthButtonLambdas(1)
        @JvmField val biometricSetupHintText = AuthButtonLambdas(2)
        @JvmField val biometricUnlockLabel = AuthButtonLambdas(3)
        @JvmField val eulaAcceptButton = AuthButtonLambdas(4)
        @JvmField val eulaDeclineButton = AuthButtonLambdas(5)
        @JvmField val loginPrimaryButton = AuthButtonLambdas(6)
        /**
         * Index 7 has no branch of its own and renders through else.
         */
        @JvmField val loginSecondaryButton = AuthButtonLambdas(7)
    }
}
