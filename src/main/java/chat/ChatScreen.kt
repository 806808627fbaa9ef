package chat

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import app.ui.chat.ChatScreen
import com.tortara.app.ui.viewmodel.ChatViewModel
import java.util.UUID

/**
 * The Chat destination's entry into the chat screen. Its call callback takes (callId, isVideo,
 * peerUserId), while the screen reports (peerUserId, title, isVideo): an outgoing call gets a fresh
 * call id here. A null view model means the screen's own Hilt one.
 */
@Composable
fun chatScreen(
    chatId: String,
    userId: String,
    onNavigateBack: () -> Unit,
    onNavigateToCall: (String, Boolean, String) -> Any?,
    onNavigateToVerify: () -> Unit,
    onNavigateToGroupInfo: () -> Unit,
    viewModel: ChatViewModel?,
) {
    ChatScreen(
        chatId = chatId,
        userId = userId,
        onNavigateBack = onNavigateBack,
        onNavigateToCall = { peerId, _, isVideo -> onNavigateToCall(UUID.randomUUID().toString(), isVideo, peerId) },
        onNavigateToVerify = onNavigateToVerify,
        onNavigateToGroupInfo = onNavigateToGroupInfo,
        viewModel = viewModel ?: hiltViewModel(),
    )
}
