/*
 * Shows the call screen for a Call route: the back-stack entry's arguments are decoded into
 * NavRoutes.Call and passed to CallScreen, with a navigation callback as its call-ended handler.
 */
package com.tortara.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import app.ui.call.CallScreen
import navcallbacks.NavigateCallback

/** Call Screen destination. */
class CallDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // toRoute rebuilds the typed route from the arguments saved in the entry.
        val call: NavRoutes.Call = backStackEntry.toRoute()
        val callId: String = call.callId
        val userId: String = call.userId
        val isVideo: Boolean = call.isVideo
        val isIncoming: Boolean = call.isIncoming
        val autoAnswer: Boolean = call.autoAnswer
        // Remembered per controller, so recompositions reuse one callback.
        val cast = remember(navController) { NavigateCallback(navController, 26) }
        // withSpeaker takes the route's isIncoming value.
        CallScreen(
            callId = callId,
            userId = userId,
            withVideo = isVideo,
            withSpeaker = isIncoming,
            autoAnswer = autoAnswer,
            onCallEnded = cast
        )
    }
}
