/*
 * Packs several one-argument lambdas into one function class chosen by kind. Kind 0 releases a
 * SurfaceViewRenderer, kinds 1, 2, 5, 6 and 7 return the id of a call, message, chat, user or
 * blocked user, kind 8 joins a list with spaces, and kind 9 returns Unit.
 */
package app.ui.call

import androidx.compose.ui.layout.Placeable

import com.tortara.app.domain.model.BlockedUser
import com.tortara.app.domain.model.Call
import com.tortara.app.domain.model.Chat
import com.tortara.app.domain.model.DecryptedMessage
import com.tortara.app.domain.model.User

import org.webrtc.SurfaceViewRenderer

class MappingFunction(val kind: Int) : (Any?) -> Any {
    override operator fun invoke(p1: Any?): Any {
        return when (kind) {
            0 -> {
                (p1 as SurfaceViewRenderer).release()
                Unit
            }
            1 -> (p1 as Call).id
            2 -> (p1 as DecryptedMessage).id
            5 -> (p1 as Chat).id
            6 -> (p1 as User).id
            7 -> (p1 as BlockedUser).id
            8 -> (p1 as List<*>).joinToString(" ")
            9 -> {
                // Places nothing.
                p1 as Placeable.PlacementScope
                Unit
            }
            else -> throw IllegalArgumentException("no mapping of kind $kind")
        }
    }
}
