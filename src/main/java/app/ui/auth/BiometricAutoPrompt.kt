/*
 * Shows the biometric unlock prompt without user action, returning early unless an activity exists
 * and biometrics are enabled.
 */
package app.ui.auth

import androidx.fragment.app.FragmentActivity
import app.ui.compose.IndexedProvider
import app.ui.compose.NavigationHandler
import com.tortara.app.ui.viewmodel.AppLockViewModel

suspend fun BiometricAutoPrompt(
activity: FragmentActivity?,
biometricEnabled: Boolean,
authMethod: String,
viewModel: AppLockViewModel
) {
if (activity == null) return
if (!biometricEnabled) return
// Any other stored method skips the prompt, but an empty method still prompts.
if (authMethod != "biometric" && authMethod.isNotEmpty()) return

val biometricAuthManager = viewModel.biometricAuthManager
biometricAuthManager.authenticate(
activity = activity,
title = "Разблокировка Nyxel",
subtitle = "Подтвердите вход",
onSuccess = AppLockBiometricAction(viewModel, 3),
onError = NavigationHandler(26),
fragmentTag = IndexedProvider(0),
allowFallbackToCredentials = true
)
}
