package app.ui

import android.content.Context
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import app.tor.ConnectingState
import app.tor.ErrorState
import app.tor.TorConnected
import app.tor.TorStatus
import app.ui.compose.NavigationHandler
import com.tortara.app.crypto.BiometricAuthManager
import com.tortara.app.data.ContactRequestManager
import com.tortara.app.data.repository.GroupRepositoryImpl
import com.tortara.app.ui.navigation.NavRoutes
import com.tortara.app.ui.viewmodel.AppLockSetupViewModel
import com.tortara.app.ui.viewmodel.AuthViewModel
import com.tortara.app.ui.viewmodel.ChatViewModel
import com.tortara.app.ui.viewmodel.ConferenceGateViewModel
import com.tortara.app.ui.viewmodel.ContactRequestViewModel
import com.tortara.app.ui.viewmodel.NewChatViewModel

/**
 * Parameterless callbacks that return a value; [kind] selects the action, [owner] and
 * [argument] are the objects it works on.
 */
class SettingsAction(val kind: Int, val owner: Any?, val argument: Any?) : () -> Any? {
    /**
     * Branches that perform an action return Unit, while navigation and descriptor branches return
     * the result of their call.
     */
    override fun invoke(): Any? = when (kind) {
        // Declines the contact request
        0 -> {
            (owner as ContactRequestViewModel).respond((argument as ContactRequestManager.Pending).requestId, false)
            // Declining passes no callback, unlike accepting in ClickAction kind 0, so no chat id
            // is handed on.
            Unit
        }
        // Turns the app lock off, then runs the callback
        1 -> { (owner as AppLockSetupViewModel).disableLock(); (argument as () -> Unit)() }
        // Accepts the incoming conference
        2 -> {
            (owner as ConferenceGateViewModel).accept(argument as GroupRepositoryImpl.IncomingConference)
            Unit
        }
        // Opens the settings of the group
        3 -> (owner as NavController)
            .navigate(NavRoutes.GroupSettings((argument as NavRoutes.GroupChat).gid))
        // Pops the back stack up to and including the group's chat
        4 -> {
            (owner as NavController)
                .popBackStack(NavRoutes.GroupChat((argument as NavRoutes.GroupSettings).gid), true)
            Unit
        }
        // Goes to biometric setup when biometrics are available, else to the main screen
        5 -> if ((owner as BiometricAuthManager).isBiometricAvailable())
            (argument as NavController).navigate(NavRoutes.BiometricSetup) { NavigationHandler(16)(this) }
        else (argument as NavController).navigate(NavRoutes.Main) { NavigationHandler(17)(this) }
        // Haptic feedback, then sets the flag
        6 -> {
            (owner as View).performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            (argument as MutableState<Boolean>).value = true
            Unit
        }
        // Dismisses the peer key warning, then runs the callback
        9 -> { (owner as ChatViewModel).dismissPeerKeyWarning(); (argument as () -> Unit)() }
        // Logs out, then runs the callback
        10 -> { (owner as AuthViewModel).logout(); (argument as () -> Unit)() }
        // Shows the current Tor state as a toast
        11 -> {
            // The state is read once, so the toast shows the status at the moment of the click.
            val torState = argument as State<TorStatus>
            val status = torState.value
            val ctx = owner as Context
            Toast.makeText(ctx, when (status) {
                is TorConnected -> ctx.getString(2131755449)
                is ConnectingState -> ctx.getString(2131755445)
                is ErrorState -> (torState.value as ErrorState).message
                else -> ctx.getString(2131755446)
            }, Toast.LENGTH_SHORT).show()
        }
        // Toggles the flag and clears the add-by-address error
        else -> {
            val toggled = argument as MutableState<Boolean>
            // The flag is inverted, so two clicks bring it back to its starting value; the error
            // is cleared on every click.
            toggled.value = !toggled.value
            (owner as NewChatViewModel).clearAddByAddressError()
            Unit
        }
    }
}
