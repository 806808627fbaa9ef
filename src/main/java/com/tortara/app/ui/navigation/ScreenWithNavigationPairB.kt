/*
 * Shows the biometric setup screen, where success and skip each get a NavigateCallback with a
 * different fixed number. Both are remembered per controller, so the screen sees stable callback
 * instances.
 */
package com.tortara.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import navcallbacks.NavigateCallback

class ScreenWithNavigationPairB(
    val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        app.ui.auth.biometricSetupScreen(
            onSuccess = remember(navController) { NavigateCallback(navController, 15) },
            onSkip = remember(navController) { NavigateCallback(navController, 16) }
        )
    }
}
