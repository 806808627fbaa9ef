package com.tortara.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import app.ui.chat.ChatScreen
import com.tortara.app.ui.viewmodel.ConferenceGateViewModel

class GroupChatRouteDestination(
    val navController: NavHostController,
    val viewModel: ConferenceGateViewModel
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val route = backStackEntry.toRoute<NavRoutes.GroupChat>()
        // Group chats reuse the chat screen with the group id prefixed by "grp:" as the user id.
        ChatScreen(
        userId = "grp:${route.gid}",
        type = "group",
        onBack = { navController.popBackStack() },
        onConnect = { callId, isVideo, participants -> viewModel.joinConference(route.gid, callId, isVideo, participants) },
        onHistory = {},
        onSettings = { navController.navigate(NavRoutes.GroupSettings(route.gid)) }
        )
    }
}
