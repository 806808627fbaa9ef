/*
 * Shows the identity verification screen for the user named in the route, with a remembered
 * NavigateCallback as its back action.
 */
package com.tortara.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import navcallbacks.NavigateCallback

class VerifyIdentityDestination(
    val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // toRoute decodes the entry's arguments into the typed VerifyIdentity route, so userId is
        // whatever was passed when this destination was opened. It is decoded again on each
        // composition.
        val args = entry.toRoute<com.tortara.app.ui.navigation.NavRoutes.VerifyIdentity>()
        verification.VerifyIdentityScreen(
            userId = args.userId,
            onNavigateBack = remember(navController) { NavigateCallback(navController, 11) }
        )
    }
}
