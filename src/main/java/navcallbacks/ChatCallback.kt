package navcallbacks

import androidx.navigation.NavController
import com.tortara.app.ui.navigation.NavRoutes

/** The chat screen's moves out of its [chat]: identity check of the peer (kind 0) or group info (1). */
class ChatCallback(private val navController: NavController, private val chat: NavRoutes.Chat, private val kind: Int) : () -> Unit, (String) -> Unit {
    /**
     * Kind 0 checks the identity of the chat's userId. Any other kind opens group info for chatId.
     */
    override fun invoke() {
        if (kind == 0) navController.navigate(NavRoutes.VerifyIdentity(chat.userId))
        else navController.navigate(NavRoutes.GroupInfo(chat.chatId))
    }

    /** Identity check of [peerId], the peer the chat screen resolved (kind 0). */
    override fun invoke(peerId: String) = navController.navigate(NavRoutes.VerifyIdentity(peerId))
}
