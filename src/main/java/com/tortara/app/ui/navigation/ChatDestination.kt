/*
 * Shows the chat screen for a Chat route: chatId and userId are decoded from the back-stack entry
 * and passed to chatScreen together with four remembered callbacks.
 */
package com.tortara.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import chat.chatScreen
import app.ui.functions.DispatchingFunction3
import navcallbacks.ChatCallback
import navcallbacks.NavigateCallback

/** Chat Screen destination. */
class ChatDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val chat: NavRoutes.Chat = backStackEntry.toRoute()
        val chatId: String = chat.chatId
        val userId: String = chat.userId
        val cast = remember(navController) { NavigateCallback(navController, 24) }
        // Callbacks that hold the route are keyed on it too, so a new route instance rebuilds
        // them, while cast follows only the controller.
        val cast2 = remember(chat, navController) { DispatchingFunction3(2, navController, chat) }
        // The two ChatCallback instances differ only in their last argument.
        val cast3 = remember(navController, chat) { ChatCallback(navController, chat, 0) }
        val cast4 = remember(navController, chat) { ChatCallback(navController, chat, 1) }
        // Arguments are positional and must keep chatScreen's parameter order.
        chatScreen(
            chatId,
            userId,
            cast,
            cast2,
            cast3,
            cast4,
            null
        )
    }
}
