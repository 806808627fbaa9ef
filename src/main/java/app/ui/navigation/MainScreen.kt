@file:JvmName("MainScreenKt")
@file:JvmMultifileClass

package app.ui.navigation

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.tortara.app.R
import com.tortara.app.ui.viewmodel.ChatListViewModel
import com.tortara.app.ui.viewmodel.MainViewModel

/**
 * The main screen: the tabs of [mainTabs] in a bottom bar and the selected tab's screen above it.
 * The selected tab survives a trip to another destination and back.
 *
 * Its moves out, as the Main destination binds them: [onNavigate] opens a chat (chat id, peer id),
 * [onNavigateBack] goes up, [onNavigateToChatList] opens the new-chat screen,
 * [onNavigateToChatDetail] the new-group screen, [onNavigateToContacts] the user list,
 * [onNavigateToProfile] the settings, [onNavigateToOtp] the login after logging out,
 * [onStartCall] a call (call id, peer id, video, incoming) and [onEditProfile] the profile editor.
 */
@Composable
fun MainScreen(
    onNavigate:             (chatId: String, userId: String) -> Unit,
    onNavigateBack:         () -> Unit,
    onNavigateToChatList:   () -> Unit,
    onNavigateToChatDetail: () -> Unit,
    onNavigateToContacts:   () -> Unit,
    onNavigateToProfile:    () -> Unit,
    onNavigateToOtp:        () -> Unit,
    onStartCall:            (callId: String, userId: String, isVideo: Boolean, isIncoming: Boolean) -> Unit,
    onEditProfile:          () -> Unit,
    viewModel:              MainViewModel = hiltViewModel(),
) {
    // rememberSaveable keeps the index through configuration changes and back-stack returns. 0
    // starts on the contacts tab.
    val selectedTab = rememberSaveable { mutableIntStateOf(0) }
    // The chats tab's badge is the unread count over the chats the chat list holds.
    val chats by hiltViewModel<ChatListViewModel>().chats.collectAsState()
    // Recomputed on each emission of chats. For example, chats with 2, 0 and 5 unread give the
    // chats tab a badge of 7.
    val items = mainTabs(chats.sumOf { it.unreadCount })
    // The bar and the content get the same state object, so a tab picked in the bar switches the
    // screen above it.
    Scaffold(bottomBar = { BottomBarContent.Content(items, selectedTab) }) { padding ->
        MainScreenContent(
            padding         = padding,
            viewModel       = viewModel,
            onNewChat       = onNavigateToChatList,
            onNewGroup      = onNavigateToChatDetail,
            onChatClick     = onNavigate,
            onCallClick     = onStartCall,
            onSettingsClick = onNavigateToProfile,
            onProfileClick  = onEditProfile,
            onContactsClick = onNavigateToContacts,
            onBack          = onNavigateBack,
            onLogout        = onNavigateToOtp,
            selectedTab     = selectedTab
        )
    }
}

/**
 * The main screen's tabs, in the order NewChatSingletons shows them: contacts, chats (badged with
 * [unreadChats]), calls, video calls and profile.
 */
@Composable
internal fun mainTabs(unreadChats: Int): List<BottomNavItem> = listOf(
    BottomNavItem(stringResource(R.string.home_contacts), R.drawable.ic_tab_contacts, 0),
    BottomNavItem(stringResource(R.string.chats), R.drawable.ic_tab_chats, unreadChats),
    BottomNavItem(stringResource(R.string.main_tab_calls), R.drawable.ic_tab_calls, 0),
    BottomNavItem(stringResource(R.string.label_video_calls), R.drawable.ic_tab_video, 0),
    BottomNavItem(stringResource(R.string.main_tab_profile), R.drawable.ic_tab_profile, 0),
)
