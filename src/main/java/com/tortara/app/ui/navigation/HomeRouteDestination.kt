package com.tortara.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.NavBackStackEntry
import screens.HomeScreen

class HomeRouteDestination(val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Chat opens the chat list rather than one chat; auto merge passes the token and peer id
        // into the route.
        HomeScreen(
        onOpenContact = { navController.navigate(NavRoutes.Contacts) },
        onAutoMergeToken = { token, peerId -> navController.navigate(NavRoutes.AutoMerge(token, peerId)) },
        onOpenChat = { navController.navigate(NavRoutes.Chats) }
        )
    }
}
