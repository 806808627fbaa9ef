package navcallbacks

import androidx.navigation.NavController
import com.tortara.app.ui.navigation.NavRoutes

/**
 * The destinations' no-argument navigation callbacks, one per [kind], all bound to one controller.
 * Each forward move off an access screen removes that screen from the back stack, so back never
 * returns to it.
 */
class NavigateCallback(private val navController: NavController, private val kind: Int) : () -> Unit {
    override fun invoke() {
        // Any kind not listed falls through to popBackStack. A new kind needs its own branch, or
        // it acts as back.
        when (kind) {
            // Login: to registration.
            12 -> navController.navigate(NavRoutes.Register)
            // Login succeeded: the main screen, Login leaves the stack.
            13 -> navController.navigate(NavRoutes.Main) { popUpTo(NavRoutes.Login) { inclusive = true } }
            // Biometric setup done (15) or skipped (16): the main screen.
            15, 16 -> navController.navigate(NavRoutes.Main) { popUpTo(NavRoutes.BiometricSetup) { inclusive = true } }
            // Biometric unlock: unlocked (17) goes to the main screen, the password fallback (18) to Login.
            17 -> navController.navigate(NavRoutes.Main) { popUpTo(NavRoutes.BiometricUnlock) { inclusive = true } }
            18 -> navController.navigate(NavRoutes.Login) { popUpTo(NavRoutes.BiometricUnlock) { inclusive = true } }
            // Settings: the blocked users (7); after logout or account deletion, Login on an empty stack (8).
            7 -> navController.navigate(NavRoutes.BlockedUsers)
            // popUpTo(0) with inclusive clears every entry, so back from Login exits instead of
            // reaching a signed-in screen.
            8 -> navController.navigate(NavRoutes.Login) { popUpTo(0) { inclusive = true } }
            // The main screen's moves out: new chat, new group, user list, settings (one copy at
            // most) and logout (the main screen leaves the stack).
            19 -> navController.navigate(NavRoutes.NewChat)
            20 -> navController.navigate(NavRoutes.CreateGroup)
            21 -> navController.navigate(NavRoutes.UserList)
            // launchSingleTop keeps repeated taps from stacking a second Settings while one is on
            // top.
            22 -> navController.navigate(NavRoutes.Settings) { launchSingleTop = true }
            23 -> navController.navigate(NavRoutes.Login) { popUpTo(NavRoutes.Main) { inclusive = true } }
            // Back from user list (6), identity check (11), registration (14), chat
            // (24), group info (25) and a finished call (26).
            else -> navController.popBackStack()
        }
    }
}
