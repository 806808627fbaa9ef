/*
 * Wraps a target and an integer selector into a no-argument function whose call performs one UI
 * action on that target. The action is one of resetting the main activity's launch state, calling
 * a view-model action or finishing the activity's task stack. The selector picks the branch and
 * fixes which type target is cast to, so a mismatched pair throws ClassCastException. Any selector
 * not listed falls through to refreshing a VideoChatsViewModel, and every branch returns Unit.
 */
package app.ui

import com.tortara.app.ui.MainActivity
import com.tortara.app.ui.viewmodel.ConferenceGateViewModel
import com.tortara.app.ui.viewmodel.KeyRestoreViewModel
import com.tortara.app.ui.viewmodel.SettingsViewModel
import com.tortara.app.ui.viewmodel.VerifyIdentityViewModel
import com.tortara.app.ui.viewmodel.VideoChatsViewModel
import android.app.Activity
import android.content.Context

class ContextCallback(
    @JvmField val target: Any?,
    @JvmField val type: Int
) : () -> Any? {

    override fun invoke(): Any? {
        return when (type) {
            0 -> {
                val activity = target as MainActivity
                // Clears the chat and call the activity was opened for, so they are shown once.
                activity.chatIdState.value = null
                activity.callIdState.value = null
                // One false value is shared by the four boolean states, while the caller id resets
                // to an empty string rather than null.
                val off = false
                activity.isIncomingCallState.value = off
                activity.isVideoState.value = off
                activity.fromUserIdState.value = ""
                activity.answerCallState.value = off
                Unit
            }
            3 -> {
                (target as ConferenceGateViewModel).decline()
                Unit
            }
            4 -> {
                val context = target as Context
                // A context that is not an Activity, such as an application context, makes this
                // branch do nothing.
                val activity = if (context is Activity) context else null
                activity?.finishAffinity()
                Unit
            }
            6 -> {
                (target as KeyRestoreViewModel).dismiss()
                Unit
            }
            8 -> {
                (target as SettingsViewModel).requestNewIdentity()
                Unit
            }
            9 -> {
                (target as VerifyIdentityViewModel).markAsVerified()
                Unit
            }
            else -> {
                (target as VideoChatsViewModel).refreshData()
                Unit
            }
        }
    }
}
