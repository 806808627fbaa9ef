package navcallbacks

import androidx.navigation.NavController
import com.tortara.app.ui.navigation.NavRoutes

/**
 * The destinations' (chatId, userId) callbacks: each opens that chat, from the user list (kind 1),
 * the main screen (2) or a member row of group info (3).
 */
class PopBackCallback(private val navController: NavController, private val kind: Int) : (String, String) -> Unit {
    override fun invoke(chatId: String, userId: String) {
        navController.navigate(NavRoutes.Chat(chatId, userId))
    }
}
