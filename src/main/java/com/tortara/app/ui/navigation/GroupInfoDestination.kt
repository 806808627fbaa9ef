package com.tortara.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import groupinfo.GroupInfoScreen as groupInfo
import navcallbacks.NavigateCallback
import navcallbacks.PopBackCallback

/** Group Info Screen destination. */
class GroupInfoDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Only chatId is read from the GroupInfo route; the group screen gets the group id in it
        // (a group's chat id is "grp:<gid>") and nothing else from navigation.
        val chatId: String = backStackEntry.toRoute<NavRoutes.GroupInfo>().chatId.removePrefix("grp:")
        // Remembered per navController so recomposition keeps the same callback instance for the
        // screen.
        val cast = remember(navController) { NavigateCallback(navController, 25) }
        val cast2 = remember(navController) { PopBackCallback(navController, 3) }
        groupInfo(
            chatId,
            cast,
            cast2
        )
    }
}
