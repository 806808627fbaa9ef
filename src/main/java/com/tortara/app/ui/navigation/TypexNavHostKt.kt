/*
 * Builds the app's root navigation host and picks its first screen from the stored EULA flag, the
 * login state and the biometric check. Two launched effects hand the controller to effect objects:
 * one reruns when the active-conference value changes, the other when the requested chat, the
 * requested call or the login state changes. A ring dialog is shown over the host while the
 * conference view model reports an incoming conference. Destinations are registered by a
 * remembered builder that shares the preferences, the login state and the EULA state with the
 * screens.
 */
@file:JvmName("TypexNavHostKt")
package com.tortara.app.ui.navigation

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.tortara.app.crypto.BiometricAuthManager
import com.tortara.app.ui.viewmodel.AuthViewModel
import com.tortara.app.ui.viewmodel.ConferenceGateViewModel
import app.util.AppUtils.ConferenceRingDialog
import kotlinx.coroutines.CoroutineScope
import app.ui.compose.ScreenContentLambda

/**
 * Root NavHost composable.
 *
 * Determines start destination based on EULA, auth and biometric state:
 * - EULA not accepted -> Eula
 * - Not logged in -> Login
 * - Logged in, biometric required -> BiometricUnlock
 * - Logged in -> Main
 *
 * Handles chat and call extras passed in by the caller.
 */
@Composable
fun TypexNavHost(
    navController: NavHostController = rememberNavController(),
    model: AuthViewModel = hiltViewModel(),
    chatId: String?,
    callId: String?,
    isIncoming: Boolean,
    withVideo: Boolean,
    callToken: String,
    autoAnswer: Boolean,
    onDismiss: (() -> Unit)?,
) {
    // The State object itself goes to the effects and the graph builder, so they read the latest
    // value when they run rather than a value captured here.
    val loggedInState = model.isLoggedIn.collectAsState()
    // Reading through the delegate makes this composable recompose on login changes, which updates
    // the isLoggedIn key of the navigation effect.
    val isLoggedIn: Boolean by loggedInState
    val biometricManager: BiometricAuthManager = model.biometricAuthManager
    val context: Context = LocalContext.current
    // Fetched once, with no keys, and shared with the graph builder, so screens and this check use
    // the same preferences file.
    val preferences: SharedPreferences = remember {
        context.getSharedPreferences("typex_settings", Context.MODE_PRIVATE)
    }
    // The flag is read from preferences only on first composition; afterwards this MutableState,
    // also handed to the graph builder, is the in-memory value.
    val eulaAccepted: MutableState<Boolean> = remember {
        mutableStateOf(preferences.getBoolean("eula_accepted", false))
    }
    // Decided once: NavHost builds a new graph, and resets the back stack to its start, whenever
    // the start destination changes; later login or EULA changes must navigate explicitly.
    val startDest: NavRoutes = remember { when {
        // Checked first, so a logged-in user whose eula_accepted flag is false still starts on
        // Eula.
        !eulaAccepted.value -> NavRoutes.Eula
        isLoggedIn -> when {
            // Example: logged in and shouldRequireBiometric() returns true, so the start is
            // BiometricUnlock; if it returns false, the start is Main.
            biometricManager.shouldRequireBiometric() -> NavRoutes.BiometricUnlock
            else -> NavRoutes.Main
        }
        else -> NavRoutes.Login
    } }

    // Reacts to changes of the active conference.
    val confVm: ConferenceGateViewModel = hiltViewModel()
    // Its value is the effect key, and the State itself is given to the effect so it can read
    // later values.
    val conferenceActive = confVm.active.collectAsState()
    // Read by delegate, so the dialog appears or disappears on recomposition when incoming
    // changes.
    val incomingConference by confVm.incoming.collectAsState()
    // Each change of the active value cancels the running block and starts it again.
    LaunchedEffect(
        conferenceActive.value,
        remember(conferenceActive, loggedInState, navController) {
            // The cast presents the effect object as the suspend block that LaunchedEffect
            // expects.
            ConferenceCallEffect(conferenceActive, navController, loggedInState, null) as suspend CoroutineScope.() -> Unit
        }
    )

    // Incoming conference dialog
    incomingConference?.let { conf ->
        ConferenceRingDialog(
            groupName = conf.groupName,
            isVideo = conf.isVideo,
            onAccept = { confVm.accept(conf) },
            onDecline = { confVm.decline() }
        )
    }

    // Navigate to the requested chat or call.
    LaunchedEffect(
        chatId,
        callId,
        isLoggedIn,
        remember(
            loggedInState,
            callId,
            navController,
            callToken,
            withVideo,
            isIncoming,
            autoAnswer,
            onDismiss,
            biometricManager,
            chatId
        ) {
            // Only chatId, callId and isLoggedIn restart this effect. A pending callId is
            // therefore acted on again once login flips to true. A new callToken or onDismiss only
            // rebuilds the remembered block, and LaunchedEffect does not restart for a block
            // change alone.
            CallNavigationEffect(
                callId,
                biometricManager,
                chatId,
                loggedInState,
                navController,
                callToken,
                withVideo,
                isIncoming,
                autoAnswer,
                onDismiss, null
            ) as suspend CoroutineScope.() -> Unit
        }
    )

    // Forward moves slide left by a quarter of the width while fading, and pops mirror this to the
    // right; with a width of 1080 px, entering content starts 270 px to the right and exiting
    // content ends 270 px to the left. sizeTransform is null, so no size animation runs between
    // screens.
    NavHost(
        navController = navController,
        startDestination = startDest,
        enterTransition = {
            slideIntoContainer(
                AnimatedContentTransitionScope.SlideDirection.Left,
                initialOffset = { it / 4 }
            ) + fadeIn()
        },
        exitTransition = {
            slideOutOfContainer(
                AnimatedContentTransitionScope.SlideDirection.Left,
                targetOffset = { -it / 4 }
            ) + fadeOut()
        },
        popEnterTransition = {
            slideIntoContainer(
                AnimatedContentTransitionScope.SlideDirection.Right,
                initialOffset = { -it / 4 }
            ) + fadeIn()
        },
        popExitTransition = {
            slideOutOfContainer(
                AnimatedContentTransitionScope.SlideDirection.Right,
                targetOffset = { it / 4 }
            ) + fadeOut()
        },
        sizeTransform = null,
        // Registers the app's destinations.
        builder = remember(preferences, navController, loggedInState, context, biometricManager, confVm) {
            // Remembered so the graph builder is not recreated on every recomposition; the cast
            // presents it as the NavGraphBuilder function that NavHost takes.
            ScreenContentLambda(
                preferences,
                navController,
                loggedInState,
                context,
                eulaAccepted,
                biometricManager,
                confVm
            ) as (NavGraphBuilder) -> Unit
        }
    )
}

/** The login state as the conference effect reads it. */
fun isLoggedIn(state: State<Boolean>): Boolean = state.value
