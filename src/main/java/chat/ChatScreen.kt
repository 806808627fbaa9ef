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
    onNavigateToVerify: (String) -> Unit,
    onNavigateToGroupInfo: () -> Unit,
    viewModel: ChatViewModel?,
) {
    // hiltViewModel() is scoped to the current navigation entry, so each Chat destination gets its
    // own view model when none is passed.
    val chatViewModel = viewModel ?: hiltViewModel()
    ChatScreen(
        chatId = chatId,
        userId = userId,
        onNavigateBack = onNavigateBack,
        onNavigateToCall = { peerId, _, isVideo -> onNavigateToCall(UUID.randomUUID().toString(), isVideo, peerId) },
        // Verify gets the peer the view model resolved: a chat opened by its id alone (an accepted
        // request, a notification) has a blank user id in its route.
        onNavigateToVerify = { onNavigateToVerify(chatViewModel.otherUser.value?.id ?: userId) },
        onNavigateToGroupInfo = onNavigateToGroupInfo,
        viewModel = chatViewModel,
    )
}
