/*
 * Shows the registration screen and hands it two remembered callbacks: one built from the held
 * controller and a fixed number for going to login, and a SettingsAction, bound through its
 * invoke, for a successful registration.
 */
package com.tortara.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.tortara.app.crypto.BiometricAuthManager
import app.ui.SettingsAction
import navcallbacks.NavigateCallback

class BiometricDestination(
    val navController: NavHostController,
    val biometricAuthManager: BiometricAuthManager?,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        app.ui.auth.RegisterScreen(
            onNavigateToLogin = remember(navController) { NavigateCallback(navController, 14) },
            onRegisterSuccess = (remember(biometricAuthManager, navController) {
                // The biometric manager may be null and is passed through unchanged; because it is
                // also a key, a different manager rebuilds this action.
                SettingsAction(5, biometricAuthManager, navController)
            })::invoke
        )
    }
}
