/*
 * Bundles two three-argument callbacks chosen by switchId, where p1, p2 and p3 are the call id, an
 * incoming flag and a peer user id. Case 1 starts the conference gate for the group route held in
 * mode, and case 2 navigates to a call screen. Any other id throws IllegalArgumentException when
 * invoked.
 */
package app.ui.functions

import androidx.navigation.NavController
import com.tortara.app.ui.navigation.NavRoutes
import com.tortara.app.ui.viewmodel.ConferenceGateViewModel
import kotlin.Unit

class DispatchingFunction3(
    private val switchId: Int,
    private val receiver: Any,
    val mode: Any?
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (this.switchId) {
            1 -> {
                val callId = p1 as String
                val isIncoming = p2 as Boolean
                val peerUserId = p3 as String
                (this.receiver as ConferenceGateViewModel).start(
                    (this.mode as NavRoutes.GroupChat).gid,
                    isIncoming
                )
                return Unit
            }
            2 -> {
                val callId = p1 as String
                val isIncoming = p2 as Boolean
                val peerUserId = p3 as String
                // A blank peer id falls back to the chat route's user, e.g. peer "  " with chat
                // user "u1" calls "u1".
                val uid = if (peerUserId.isBlank()) (this.mode as NavRoutes.Chat).userId else peerUserId
                val route = NavRoutes.Call(callId, uid, isIncoming, false)
                (this.receiver as NavController).navigate(route)
                return Unit
            }
            else -> throw IllegalArgumentException("no function of kind $switchId")
        }
    }
}
