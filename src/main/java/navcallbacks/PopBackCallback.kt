package navcallbacks

import androidx.navigation.NavController
import com.tortara.app.ui.navigation.NavRoutes

/**
 * The destinations' chat callbacks. With (chatId, userId) each opens that chat, from the user list
 * (kind 1), the main screen (2) or a member row of group info (3); a group's chat opens as GroupChat.
 * Without arguments it leaves: after leaving a group (3) back to the main screen, past the group's
 * chat; otherwise one step back.
 */
class PopBackCallback(private val navController: NavController, private val kind: Int) : (String, String) -> Unit, () -> Unit {
    /**
     * For group chats userId is dropped. Only the part after the prefix names the group.
     */
    override fun invoke(chatId: String, userId: String) {
        // A group's chat ("grp:<gid>") opens at the group's destination, whose calls start its conference.
        navController.navigate(if (chatId.startsWith("grp:")) NavRoutes.GroupChat(chatId.removePrefix("grp:")) else NavRoutes.Chat(chatId, userId))
    }

    override fun invoke() {
        // This pops down to Main and keeps it, so the left group's chat and info leave the stack
        // together.
        if (kind == 3) navController.popBackStack(NavRoutes.Main, inclusive = false)
        else navController.popBackStack()
    }
}
