/*
 * Shows the auth screen; back pops it.
 */
package com.tortara.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.NavBackStackEntry
import screens.AuthScreen

class SecondaryRouteDestination(val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // On success it pushes the reported route without popping this one, so back returns here.
        AuthScreen(
        onBack = { navController.popBackStack() },
        onAuthSuccess = { route -> navController.navigate(route) }
        )
    }
}
