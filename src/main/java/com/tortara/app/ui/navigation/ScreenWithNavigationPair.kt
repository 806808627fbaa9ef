/*
 * Shows the login screen with two remembered callbacks, one for moving to registration and one for
 * a successful login. Each is a NavigateCallback on the held controller with its own fixed number.
 */
package com.tortara.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import navcallbacks.NavigateCallback

class ScreenWithNavigationPair(
    val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        app.ui.auth.LoginScreen(
            onNavigateToRegister = remember(navController) { NavigateCallback(navController, 12) },
            onLoginSuccess = remember(navController) { NavigateCallback(navController, 13) }
        )
    }
}
