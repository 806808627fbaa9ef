/*
 * Shows the user list screen with two callbacks, both remembered per controller. The back action
 * is a NavigateCallback with a fixed number rather than a pop of the stack, while selecting a user
 * goes through PopBackCallback.
 */
package com.tortara.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import navcallbacks.NavigateCallback
import navcallbacks.PopBackCallback

class ScreenWithNavigationActions(
    val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        app.ui.users.UserListScreen(
            onNavigateBack = remember(navController) { NavigateCallback(navController, 6) },
            onUserSelected = remember(navController) { PopBackCallback(navController, 1) }
        )
    }
}
