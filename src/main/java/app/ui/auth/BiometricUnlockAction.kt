/*
 * A callable that opens the biometric unlock prompt when invoked and picks the success and error
 * handlers by kind: kind 0 uses one pair, and every other kind shares a second pair.
 */
package app.ui.auth

import androidx.fragment.app.FragmentActivity
import app.ui.compose.IndexedProvider
import app.ui.compose.NavigationHandler
import com.tortara.app.ui.viewmodel.AppLockViewModel

class BiometricUnlockAction(
 activity: FragmentActivity?,
 viewModel: AppLockViewModel,
 kind: Int,
) : () -> Unit {
 private val viewModel = viewModel
 private val activity = activity
 private val kind = kind
 override fun invoke() {
  when (this.kind) {
            0 -> {
     // Without an activity nothing happens, since the prompt needs one to attach to.
     activity?.let {
      viewModel.biometricAuthManager.authenticate(
       activity = it,
       title = "Разблокировка Nyxel",
       subtitle = "Подтвердите вход",
       onSuccess = AppLockBiometricAction(this.viewModel, 0),
       onError = NavigationHandler(24),
       fragmentTag = IndexedProvider(0),
       allowFallbackToCredentials = true
      )
     }
    }
            else -> {
     // Only the handler arguments differ from the kind 0 branch; the title, subtitle and
     // credential fallback are the same.
     activity?.let {
      viewModel.biometricAuthManager.authenticate(
       activity = it,
       title = "Разблокировка Nyxel",
       subtitle = "Подтвердите вход",
       onSuccess = AppLockBiometricAction(this.viewModel, 1),
       onError = NavigationHandler(25),
       fragmentTag = IndexedProvider(0),
       allowFallbackToCredentials = true
      )
     }
    }
        }
 }
}
