/*
 * Lays out the chat screen top to bottom: a weighted message area, an emoji sheet, an animated
 * header line, a search bar, and the message input. Most values arrive as State or MutableState,
 * so reading `.value` here makes the screen recompose when they change. The callbacks write the
 * shared MutableStates (input text, sheet visibility, pending reply, expanded items) or call
 * ChatViewModel. This makes the caller and this screen work on the same UI state.
 */
package app.ui.chat

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.tortara.app.domain.model.DecryptedMessage
import com.tortara.app.ui.viewmodel.ChatViewModel
import app.ui.theme.AppColors

@Composable
fun ChatScreenContent(
    viewModel: ChatViewModel,
    attachmentLauncher: ManagedActivityResultLauncher<String, *>,
    context: Context,
    cameraPermissionLauncher: ManagedActivityResultLauncher<String, *>,
    photoLauncher: ManagedActivityResultLauncher<Uri, *>,
    videoLauncher: ManagedActivityResultLauncher<Uri, *>,
    recordPermissionLauncher: ManagedActivityResultLauncher<String, *>,
    listState: LazyListState,
    messages: State<List<DecryptedMessage>>,
    selectedIds: State<Set<String>>,
    highlightedId: State<String?>,
    replyTarget: State<DecryptedMessage?>,
    editTarget: State<DecryptedMessage?>,
    showTimestamps: Boolean,
    typingUsers: State<List<String>>,
    unreadCount: State<Int>,
    isGroup: Boolean,
    isLoading: State<Boolean>,
    expandedItems: SnapshotStateList<String>,
    pendingAttachment: MutableState<String?>,
    pendingReply: MutableState<String?>,
    showSheet: MutableState<Boolean>,
    inputText: MutableState<String>,
    isVisible: State<Boolean>,
    headerState: State<String>,
    isSearchActive: State<Boolean>,
    selectedAttachment: MutableState<String?>,
    draftMessage: MutableState<String?>,
    pinnedMessage: State<DecryptedMessage?>,
    quotedMessage: State<DecryptedMessage?>,
    padding: PaddingValues
) {
    // consumeWindowInsets marks the scaffold padding as handled, so the following imePadding adds
    // only the part of the keyboard inset that padding does not already cover.
    Column(
        modifier = Modifier.fillMaxSize().padding(padding).consumeWindowInsets(padding).imePadding()
    ) {
        // weight(1f) gives the message area all height left after the controls below it, which
        // keeps the input pinned to the bottom.
        Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            // The spinner appears only while loading with nothing to show yet; once any message
            // exists, the list stays visible even during further loading.
            if (isLoading.value && messages.value.isEmpty()) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = AppColors.ACCENT)
            } else if (messages.value.isEmpty()) {
                emptyChatHint()
            } else {
                // With reverseLayout the first item is placed at the bottom edge and later items
                // stack upward.
                LazyColumn(
                    contentPadding = PaddingValues(16.dp), state = listState, reverseLayout = true,
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // This item is always emitted, even when empty, so the typing indicator sits
                    // at the bottom of the reversed list. In groups it names only the first typing
                    // user; in one-to-one chats it shows no name.
                    item {
                        if (typingUsers.value.isNotEmpty() && isGroup) ModernTypingIndicator(username = typingUsers.value.first())
                        else if (typingUsers.value.isNotEmpty() && !isGroup) ModernTypingIndicator()
                    }
                    val msgList = messages.value
                    // Keying by id ties each row's state, such as its colour animation, to the
                    // message rather than to its position; Compose rejects duplicate keys, so ids
                    // must be unique within the list.
                    itemsIndexed(msgList, key = { _, e -> e.id }, contentType = { _, _ -> "m" }) { _, message ->
                        val sel = selectedIds.value.contains(message.id)
                        // Selected and highlighted gives PRIMARY_LIGHT, selected only gives
                        // SELECTION_DIM, and anything unselected is transparent, even if
                        // highlighted; changes fade over 220 ms.
                        val bg by animateColorAsState(if (sel) { if (highlightedId.value == message.id) AppColors.PRIMARY_LIGHT else AppColors.SELECTION_DIM } else Color.Transparent, tween(220), label = "s${message.id}")
                        // Selection mode is on for every bubble as soon as any one id is selected.
                        MessageBubble(
                            msg = message, showTimestamp = showTimestamps, showSenderName = isGroup,
                            selectionMode = selectedIds.value.isNotEmpty(),
                            onLongPress = { rxAntiSpamHaptic(context); viewModel.startSelect(message.id) },
                            onReply = { rxAntiSpamHaptic(context); pendingReply.value = message.id },
                            isReplyTarget = replyTarget.value == message, isEditTarget = editTarget.value == message,
                            badge = bg, isExpanded = expandedItems.contains(message.id),
                            onToggleExpand = { if (expandedItems.contains(message.id)) expandedItems.remove(message.id) else expandedItems.add(message.id) },
                            allMessages = messages.value
                        )
                    }
                }
            }
        }
        // The chosen emoji is appended to the end of the current text, not inserted at a cursor.
        emoji(
            showSheet.value,
            { emoji -> inputText.value = "${inputText.value}$emoji" },
            { showSheet.value = false },
            null
        )
        AnimatedVisibility(visible = isVisible.value) {
            Box(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                Text(text = headerState.value, style = MaterialTheme.typography.bodyLarge)
            }
        }
        ChatSearchBar(
            isSearchActive.value,
            { viewModel.closeSearch() },
            { viewModel.nextSearchResult() },
            null
        )
        // The input is not composed during search, but its text lives in inputText, so it is still
        // there when search closes.
        val isSearch = isSearchActive.value
        if (!isSearch) {
            val text = inputText.value
            messageInput(
                text,
                { newText -> inputText.value = newText; viewModel.onTyping(newText) },
                { viewModel.sendMessage(inputText.value); inputText.value = ""; showSheet.value = false },
                { attachmentLauncher.launch("*/*") },
                // Photo and video capture share the permission flow and the capture state
                { openCamera(context, cameraPermissionLauncher, photoLauncher, videoLauncher, selectedAttachment, draftMessage, false) },
                { openCamera(context, cameraPermissionLauncher, photoLauncher, videoLauncher, selectedAttachment, draftMessage, true) },
                { startRecording(context, viewModel, recordPermissionLauncher) },
                { viewModel.stopRecording() },
                { showSheet.value = !showSheet.value },
                showSheet.value,
                pinnedMessage.value,
                quotedMessage.value,
                { viewModel.cancelEdit(); inputText.value = "" }
            )
        }
    }
}
