/*
 * Draws the chats tab and its rows. ChatListScreen collects four view-model flows into Compose
 * State and passes the State objects, not their values, down to ChatListContent inside a
 * transparent Scaffold whose floating button starts a new group. chatListItems adds one lazy row
 * per chat, keyed by the chat's id. ChatItem draws a row and keeps its own remembered flag for the
 * long-press sheet. JvmMultifileClass with the shared JvmName merges these functions and those of
 * ChatListScreenParts into one Java-facing class, ChatListScreenKt.
 */
@file:JvmName("ChatListScreenKt")
@file:JvmMultifileClass
@file:OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)

package app.ui.chats

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.Avatar
import app.ui.theme.AppColors
import com.tortara.app.domain.model.Chat
import com.tortara.app.domain.model.ChatType
import com.tortara.app.ui.viewmodel.ChatListViewModel
import java.time.ZoneId

/**
 * The chats tab: brand header (its button opens the profile), the search / group-invite field and
 * the chats, pinned first, with a button to start a new group.
 */
@Composable
fun ChatListScreen(
    modifier: Modifier,
    onChatClick: (String, String) -> Unit,
    onProfileClick: () -> Unit,
    onNewGroup: () -> Unit,
    viewModel: ChatListViewModel,
) {
    // collectAsState keeps the flows subscribed while the screen is composed. Passing the State
    // objects on lets the values be read where they are used.
    val query = viewModel.searchQuery.collectAsState()
    val chats = viewModel.chats.collectAsState()
    val currentUserId = viewModel.currentUserId.collectAsState()
    val loading = viewModel.isLoading.collectAsState()
    // The transparent container lets whatever is drawn behind the screen show through. The inner
    // padding goes to ChatListContent so the list respects the Scaffold's insets.
    Scaffold(
        modifier = modifier,
        containerColor = Color.Transparent,
        floatingActionButton = {
            FloatingActionButton(onClick = onNewGroup, containerColor = AppColors.primary) { EditIconLambda.INSTANCE.invoke(currentComposer, 0) }
        },
    ) { padding ->
        ChatListContent(padding, query, onProfileClick, viewModel, chats, currentUserId, onChatClick, loading)
    }
}

/** One row per chat; a tap opens the chat with its peer ("group" for a group chat). */
internal fun LazyListScope.chatListItems(
    groups: List<Chat>,
    selection: State<String>,
    onChatClick: (String, String) -> Unit,
    viewModel: ChatListViewModel,
) {
    // Rows are keyed by chat id, so a row's remembered state, such as its open sheet, follows its
    // chat when the list reorders. Compose's lazy lists reject duplicate keys, so two chats with
    // the same id would fail here.
    items(groups.size, key = { groups[it].id }, itemContent = ChatListItemContent(groups, selection, onChatClick, viewModel))
}

/**
 * A chat row: avatar, name, last message with its time, and the unread count. A long press opens
 * the pin / delete sheet.
 */
@Composable
fun ChatItem(chat: Chat, currentUserId: String, onClick: () -> Any?, onPin: () -> Any?, onDelete: () -> Any?) {
    // The sheet flag is remembered per row and resets to closed when the row leaves composition.
    val sheetVisible = remember { mutableStateOf(false) }
    val peer = chat.otherUser
    // The title falls back step by step: a chat name that is not blank, then the peer's display
    // name, then the other user's id, then "". For example, a name of "  " with the peer "Ann"
    // gives "Ann".
    val title = chat.name?.takeIf { it.isNotBlank() } ?: peer?.displayName ?: chat.getOtherUserId(currentUserId) ?: ""
    // A group never shows as online. A missing peer or a null isOnline also counts as offline.
    val online = chat.type != ChatType.GROUP && peer?.isOnline == true
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
    ) {
        // A tap calls onClick and a long press opens the sheet. The padding sits after the
        // clickable, so the touch and ripple area includes it.
        Row(
            modifier = Modifier
                .combinedClickable(onClick = { onClick() }, onLongClick = { sheetVisible.value = true })
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The avatar falls back to the peer's picture. The initials are the title's first two
            // characters in upper case ("ann" gives "AN"), and an empty title gives none. The
            // badge is shown and marked active only for an online peer.
            Avatar(chat.avatar ?: peer?.avatar, title.take(2).uppercase(), size = 48.dp, showBadge = online, badgeActive = online)
            Spacer(Modifier.width(12.dp))
            // The weight lets the text column take the width left after the avatar and spacer, so
            // long texts are cut short instead of pushing the row wider.
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The title's weight lets it shrink and ellipsize, so the pin and the time
                    // beside it stay visible.
                    Text(
                        title,
                        modifier = Modifier.weight(1f),
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    if (chat.isPinned) {
                        Icon(Icons.Default.PushPin, contentDescription = null, tint = AppColors.accent, modifier = Modifier.size(14.dp))
                        Spacer(Modifier.width(4.dp))
                    }
                    // The time is shown in the device's zone as hours and minutes only, so an
                    // older message shows just its time of day. A null time shows nothing.
                    chat.lastMessageAt?.let {
                        Text(timeFormatter.format(it.atZone(ZoneId.systemDefault())), fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        chat.lastMessage ?: "",
                        modifier = Modifier.weight(1f),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 14.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // The badge appears only for a positive count, and the count is shown
                    // unshortened, so 120 prints as "120".
                    if (chat.unreadCount > 0) {
                        Box(
                            modifier = Modifier.background(AppColors.accent, CircleShape).padding(horizontal = 7.dp, vertical = 2.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(chat.unreadCount.toString(), color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        }
    }
    // The sheet exists only while the flag is set, and dismissing it clears the flag.
    // ChatSheetContent also receives the flag, an empty string when no avatar is known, and the
    // title passed twice.
    if (sheetVisible.value) {
        ModalBottomSheet(
            onDismissRequest = { sheetVisible.value = false },
            content = ChatSheetContent(chat, { onPin() }, { onDelete() }, title, chat.avatar ?: peer?.avatar ?: "", online, title, sheetVisible),
        )
    }
}
