/*
 * Shows the settings screen with a back action and two remembered NavigateCallbacks, one for
 * general navigation and one for the recovery wizard, each with its own fixed number.
 */
package com.tortara.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import navcallbacks.NavigateCallback

class ScreenWithTwoNavigationActions(
    val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // onBack is not remembered: it calls popBackStack on the controller directly and is a new
        // lambda on every recomposition.
        app.ui.profile.settingsScreen(
            onBack = { navController.popBackStack() },
            onNavigate = remember(navController) { NavigateCallback(navController, 7) },
            onNavigateToRecoveryWizard = remember(navController) { NavigateCallback(navController, 8) }
        )
    }
}
