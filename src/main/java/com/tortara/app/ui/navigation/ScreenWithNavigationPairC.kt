/*
 * Shows the biometric unlock screen, where a successful unlock and a choice to use the password
 * instead each lead through their own NavigateCallback. Both callbacks are remembered against the
 * held controller.
 */
package com.tortara.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import navcallbacks.NavigateCallback

class ScreenWithNavigationPairC(
    val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        app.ui.auth.BiometricUnlockScreen(
            onUnlockSuccess = remember(navController) { NavigateCallback(navController, 17) },
            onUsePassword = remember(navController) { NavigateCallback(navController, 18) }
        )
    }
}
