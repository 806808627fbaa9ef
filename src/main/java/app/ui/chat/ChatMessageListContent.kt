/*
 * Adds one lazy list item per message and draws each through MessageListItem. Every item gets the
 * same selection list, view model, menu states and state holders for downloads, progress, media
 * and highlighting. The state holders are passed as State objects, not read here, so each item
 * reads the current values itself. Only the message list is read at this point, through
 * messages.value.
 */
package app.ui.chat

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.tortara.app.domain.model.DecryptedMessage as Message
import com.tortara.app.ui.viewmodel.ChatViewModel

import java.io.File

/**
 * LazyListScope extension for message list items.
 */
fun LazyListScope.ChatMessageListContent(
    messages: androidx.compose.runtime.State<List<Message>>,
    selectedMessages: SnapshotStateList<Message>,
    isSelectionMode: Boolean,
    viewModel: ChatViewModel,
    showSupport: Boolean,
    context: Context,
    currentUserId: androidx.compose.runtime.State<String?>,
    highlightedMessageId: androidx.compose.runtime.State<String?>,
    downloadedFiles: androidx.compose.runtime.State<Map<String, File>>,
    downloadProgress: androidx.compose.runtime.State<Map<String, Float>>,
    mediaStates: androidx.compose.runtime.State<Map<String, Boolean>>,
    expandedMediaMessageId: androidx.compose.runtime.State<String?>,
    actionMenuFor: MutableState<Message?>,
    reactionMenuFor: MutableState<Message?>
) {
    // The list is read once and shared by the key, content type and item lambdas
    val messageList = messages.value
    // Keying by message id lets the list keep each item's state and scroll position when messages
    // are added or removed. For example, a newly prepended message does not hand its neighbour's
    // state to another row. Ids must be unique here, since the lazy list rejects duplicate keys.
    // Items with the same messageType share a content type, so their compositions can be reused
    // for one another.
    items(
        messageList.size,
        key = { idx -> messageList[idx].id },
        contentType = { idx -> messageList[idx].messageType }
    ) { idx ->
        val msg = messageList[idx]

        // The whole snapshot goes along as allMessages, so every item sees the same list that
        // produced its index and key.
        MessageListItem(
            message = msg,
            allMessages = messageList,
            selectedMessages = selectedMessages,
            isSelectionMode = isSelectionMode,
            viewModel = viewModel,
            showSupport = showSupport,
            context = context,
            currentUserId = currentUserId,
            highlightedMessageId = highlightedMessageId,
            downloadedFiles = downloadedFiles,
            downloadProgress = downloadProgress,
            mediaStates = mediaStates,
            expandedMediaMessageId = expandedMediaMessageId,
            actionMenuFor = actionMenuFor,
            reactionMenuFor = reactionMenuFor
        )
    }
}
