/*
 * Shows the settings screen for the group id in the GroupSettings route.
 */
package com.tortara.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import groupinfo.GroupInfoScreen as GroupSettingsScreen

class GroupSettingsRouteDestination(val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val route = backStackEntry.toRoute<NavRoutes.GroupSettings>()
        // onBack pops only this screen. onLeft pops back through the GroupChat entry for this gid,
        // inclusive, so the group's chat is removed too.
        GroupSettingsScreen(
        gid = route.gid,
        onBack = { navController.popBackStack() },
        onLeft = { navController.popBackStack(NavRoutes.GroupChat(route.gid), inclusive = true) })
    }
}
