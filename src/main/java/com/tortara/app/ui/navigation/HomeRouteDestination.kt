package com.tortara.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.NavBackStackEntry
import app.ui.home.HomeScreen

class HomeRouteDestination(val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Chat opens the chat list rather than one chat; a contact's chat goes to the Chat route
        // with the chat id (empty: the chat screen finds it) and the peer's id.
        HomeScreen(
        onOpenContact = { navController.navigate(NavRoutes.Contacts) },
        onAutoMergeToken = { token, peerId -> navController.navigate(NavRoutes.Chat(token, peerId)) },
        onOpenChat = { navController.navigate(NavRoutes.ChatList) }
        )
    }
}
