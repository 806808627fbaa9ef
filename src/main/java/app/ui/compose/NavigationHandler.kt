/*
 * Returns a result chosen by the kind fixed at construction, so one class serves as text handler,
 * value extractor, screen transition factory or navigation options block. Each branch casts the
 * untyped argument to the type its kind expects, so a mismatched argument throws a
 * ClassCastException and the caller must pair each kind with the matching lambda slot.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.navigation.NavOptionsBuilder
import com.tortara.app.ui.navigation.NavRoutes

/**
 * Shared single-argument callbacks chosen by [kind]: no-op text handlers,
 * screen transitions and navigation options.
 */
class NavigationHandler(val kind: Int) : (Any?) -> Any? {

    override operator fun invoke(contact: Any?): Any? {
        return when (kind) {
            // Kind 0, like 24, 25 and 28, only checks that the input is a non-null String and
            // discards it, acting as a no-op text handler.
            0 -> {
                contact as String
                Unit
            }
            // Maps a CallContactItem to its userId; kind 2 below passes an Int straight through.
            1 -> {
                val item = contact as CallContactItem
                item.userId
            }
            2 -> {
                val targetUserId = contact as Int
                targetUserId
            }
            // Kinds 5 to 8 build 300 ms slide-plus-fade transitions: 5 and 6 enter and exit with
            // direction Start, 7 and 8 enter and exit with direction End; the + operator merges
            // slide and fade into one EnterTransition or ExitTransition.
            5 -> {
                val scope = contact as AnimatedContentTransitionScope<*>
                scope.slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Start, tween(300)) +
                    fadeIn(tween(300))
            }
            6 -> {
                val scope = contact as AnimatedContentTransitionScope<*>
                scope.slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Start, tween(300)) +
                    fadeOut(tween(300))
            }
            7 -> {
                val scope = contact as AnimatedContentTransitionScope<*>
                scope.slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.End, tween(300)) +
                    fadeIn(tween(300))
            }
            8 -> {
                val scope = contact as AnimatedContentTransitionScope<*>
                scope.slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.End, tween(300)) +
                    fadeOut(tween(300))
            }
            // Kinds 9, 10, 11 and 22 set launchSingleTop, so navigating to a route already on top
            // of the back stack reuses it instead of stacking a copy.
            9 -> {
                val navOptionsBuilder = contact as NavOptionsBuilder
                navOptionsBuilder.launchSingleTop = true
                Unit
            }
            10 -> {
                val navOptionsBuilder = contact as NavOptionsBuilder
                navOptionsBuilder.launchSingleTop = true
                Unit
            }
            11 -> {
                val navOptionsBuilder = contact as NavOptionsBuilder
                navOptionsBuilder.launchSingleTop = true
                Unit
            }
            12 -> {
                val navOptionsBuilder = contact as NavOptionsBuilder
                // Kinds 12 to 23 except 22 pop the back stack up to the named route, and inclusive
                // = true removes that route too, so back navigation cannot return to it.
                navOptionsBuilder.popUpTo(NavRoutes.Eula) { inclusive = true }
                Unit
            }
            13 -> {
                val navOptionsBuilder = contact as NavOptionsBuilder
                navOptionsBuilder.popUpTo(NavRoutes.NewChat) { inclusive = true }
                Unit
            }
            14 -> {
                val navOptionsBuilder = contact as NavOptionsBuilder
                navOptionsBuilder.popUpTo(NavRoutes.CreateGroup) { inclusive = true }
                // The builder holds one pop-up target, so this second call replaces the
                // CreateGroup target set just above.
                navOptionsBuilder.popUpTo(NavRoutes.NewChat) { inclusive = true }
                Unit
            }
            15 -> {
                val navOptionsBuilder = contact as NavOptionsBuilder
                navOptionsBuilder.popUpTo(NavRoutes.Login) { inclusive = true }
                Unit
            }
            16 -> {
                val navOptionsBuilder = contact as NavOptionsBuilder
                navOptionsBuilder.popUpTo(NavRoutes.Login) { inclusive = true }
                Unit
            }
            17 -> {
                val navOptionsBuilder = contact as NavOptionsBuilder
                navOptionsBuilder.popUpTo(NavRoutes.Login) { inclusive = true }
                Unit
            }
            18 -> {
                val navOptionsBuilder = contact as NavOptionsBuilder
                navOptionsBuilder.popUpTo(NavRoutes.BiometricSetup) { inclusive = true }
                Unit
            }
            19 -> {
                val navOptionsBuilder = contact as NavOptionsBuilder
                navOptionsBuilder.popUpTo(NavRoutes.BiometricSetup) { inclusive = true }
                Unit
            }
            20 -> {
                val navOptionsBuilder = contact as NavOptionsBuilder
                navOptionsBuilder.popUpTo(NavRoutes.BiometricUnlock) { inclusive = true }
                Unit
            }
            21 -> {
                val navOptionsBuilder = contact as NavOptionsBuilder
                navOptionsBuilder.popUpTo(NavRoutes.BiometricUnlock) { inclusive = true }
                Unit
            }
            22 -> {
                val navOptionsBuilder = contact as NavOptionsBuilder
                navOptionsBuilder.launchSingleTop = true
                Unit
            }
            23 -> {
                val navOptionsBuilder = contact as NavOptionsBuilder
                navOptionsBuilder.popUpTo(NavRoutes.Main) { inclusive = true }
                Unit
            }
            24 -> {
                contact as String
                Unit
            }
            25 -> {
                contact as String
                Unit
            }
            // Unlike the other text kinds, this is a nullable cast, so null passes here without
            // throwing.
            26 -> {
                contact as String?
                Unit
            }
            27 -> {
                // Accepts a keyboard action scope and does nothing, usable as an empty IME action
                // handler.
                contact as KeyboardActionScope
                Unit
            }
            // Last explicit kind; 3, 4 and any other unlisted kind fall through to else and return
            // Unit without reading the argument.
            28 -> {
                contact as String
                Unit
            }
            else -> Unit
        }

    }
}
