/*
 * Shows the EULA screen at startup. Accepting runs an ActionHandler built from the preferences,
 * both state holders and the controller. Exiting runs a ContextCallback on the Android context.
 */
package com.tortara.app.ui.navigation

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.ui.ContextCallback
import app.ui.compose.ActionHandler

class StartupDestination(
    val prefs: SharedPreferences,
    val navController: NavHostController,
    val userState: State<Boolean>,
    val context: Context,
    val pendingState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // userState and pendingState are passed as holders and not read here, so this composable
        // does not recompose when they change. The handler can read them when it runs, and can
        // also set pendingState because it is mutable.
        app.util.AppUtils.EulaScreen(
            // pendingState is captured but is not one of the keys
            onAccept = remember(prefs, navController, userState) {
                ActionHandler(prefs, pendingState, navController, userState, 1)
            },
            onExit = remember(context) { ContextCallback(context, 4) }
        )
    }
}
