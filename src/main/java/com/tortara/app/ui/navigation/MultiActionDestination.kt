/*
 * Shows the main screen and wires nine callbacks to the one controller this class holds, each
 * cached with remember so the screen receives the same instances across recompositions.
 */
package com.tortara.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import navcallbacks.NavigateCallback
import navcallbacks.NavigateUpCallback
import navcallbacks.PopBackCallback

/**
 * Holds only the controller, so any change in behaviour comes from a different controller being
 * passed in.
 */
class MultiActionDestination(
    val navController: NavHostController,
) {
    /**
     * Seven callbacks are prebuilt objects: PopBackCallback and five NavigateCallbacks take the
     * controller and a fixed number, and NavigateUpCallback takes the controller alone. The last
     * two are inline lambdas: onStartCall packs its four arguments into NavRoutes.Call, and
     * onEditProfile pushes NavRoutes.EditProfile.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // onNavigate opens a chat (chatId, userId), and onNavigateBack goes up. Every
        // callback is keyed on navController alone, so all nine are rebuilt together when it
        // changes.
        app.ui.navigation.MainScreen(
            onNavigate = remember(navController) { PopBackCallback(navController, 2) },
            onNavigateBack = remember(navController) { NavigateUpCallback(navController) },
            onNavigateToChatList = remember(navController) { NavigateCallback(navController, 19) },
            onNavigateToChatDetail = remember(navController) { NavigateCallback(navController, 20) },
            onNavigateToContacts = remember(navController) { NavigateCallback(navController, 21) },
            onNavigateToProfile = remember(navController) { NavigateCallback(navController, 22) },
            onNavigateToOtp = remember(navController) { NavigateCallback(navController, 23) },
            onStartCall = remember(navController) { { callId: String, userId: String, isVideo: Boolean, isIncoming: Boolean -> navController.navigate(NavRoutes.Call(callId, userId, isVideo, isIncoming)) } },
            onEditProfile = remember(navController) { { navController.navigate(NavRoutes.EditProfile) } }
        )
    }
}
