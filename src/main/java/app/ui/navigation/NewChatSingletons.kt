package app.ui.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import app.chat.menu.CallsScreen
import app.ui.chats.ChatListScreen
import app.ui.home.HomeScreen
import app.ui.profile.ProfileScreen
import com.tortara.app.domain.model.User
import com.tortara.app.ui.viewmodel.MainViewModel
import video.VideoChatsScreen

/**
 * The main screen's tab host: the screen of the selected tab (the order of [mainTabs]: contacts,
 * chats, calls, video, profile) inside the scaffold's padding.
 * A contact opens its 1:1 chat (found or created by [viewModel]); calls are started with a fresh
 * call id as outgoing calls. onNewChat, onNewGroup and onContactsClick open the new-chat, new-group
 * and user-list screens, onSettingsClick the settings (chat list header, profile's settings row),
 * onProfileClick the profile editor, onBack leaves a tab's screen, onLogout runs after logging out.
 */
@Composable
fun NewChatSingletons(
    padding:         PaddingValues,
    viewModel:       MainViewModel,
    onNewChat:       () -> Unit,
    onNewGroup:      () -> Unit,
    onChatClick:     (chatId: String, userId: String) -> Unit,
    onCallClick:     (callId: String, userId: String, isVideo: Boolean, isIncoming: Boolean) -> Unit,
    onSettingsClick: () -> Unit,
    onProfileClick:  () -> Unit,
    onContactsClick: () -> Unit,
    onBack:          () -> Unit,
    onLogout:        () -> Unit,
    selectedTab:     MutableIntState
) {
    // Rebuilt only when onCallClick changes, so the call starter keeps one instance across
    // recompositions.
    val startCall = remember(onCallClick) { ActionHandler(onCallClick) }
    // Adapts the (user, video) callback the call screens take to the id-based starter. It stays
    // stable as long as startCall does.
    val onStartCall = remember(startCall) { { user: User, isVideo: Boolean -> startCall(user.id, isVideo) } }
    Box(modifier = Modifier.fillMaxSize().padding(padding)) {
        val modifier = Modifier.fillMaxSize()
        // The indices follow mainTabs. Any index past 3 falls through to the profile screen.
        when (selectedTab.intValue) {
            // A contact opens its chat only after the view model returns a chat id. The first
            // callback argument is ignored.
            0 -> HomeScreen(
                modifier         = modifier,
                onOpenContact    = onContactsClick,
                onAutoMergeToken = { _, userId -> viewModel.getOrCreateChat(userId) { chatId -> onChatClick(chatId, userId) } },
                onOpenChat       = onNewChat,
            )
            // Each branch asks Hilt for its view model when it is composed, so a tab's view model
            // is first obtained when that tab is first shown.
            1 -> ChatListScreen(modifier, onChatClick, onSettingsClick, onNewGroup, hiltViewModel())
            2 -> CallsScreen(modifier, onStartCall, onBack, hiltViewModel())
            3 -> VideoChatsScreen(modifier, onStartCall, onBack, hiltViewModel())
            else -> ProfileScreen(modifier, onSettingsClick, onProfileClick, onLogout, hiltViewModel())
        }
    }
}
