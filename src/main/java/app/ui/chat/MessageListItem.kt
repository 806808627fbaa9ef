/*
 * Renders one chat message as a lazy-list item. invoke picks the message at the given index,
 * derives per-message flags from the constructor's State holders, and passes them with callback
 * objects into messageBubble. Each State is read through .value inside the composable, so changes
 * to the user id, highlights, downloads, player state or expansion recompose the item. Callbacks
 * are wrapped in remember, so they are rebuilt only when their keys change.
 */
package app.ui.chat

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.audio.PlayerState
import com.tortara.app.domain.model.DecryptedMessage
import com.tortara.app.domain.model.MessageType
import com.tortara.app.ui.viewmodel.ChatViewModel
import java.io.File

/**
 * Plain properties stay fixed for this instance, while the State holders are read on each
 * composition; actionTarget and reactionTarget are MutableState passed to the caller's
 * SetMessageAction objects.
 */
class MessageListItem(
    val messages: List<DecryptedMessage>,
    val selectedIds: SnapshotStateList<String>,
    val isSelecting: Boolean,
    val viewModel: ChatViewModel,
    val showAvatar: Boolean,
    val context: Context,
    val currentUserId: State<String?>,
    val highlightedIds: State<Set<String>>,
    val downloadedFiles: State<Map<String, File>>,
    val mediaState: State<PlayerState>,
    val isMediaExpanded: State<Boolean>,
    val showAllActions: State<Boolean>,
    val actionTarget: MutableState<DecryptedMessage?>,
    val reactionTarget: MutableState<DecryptedMessage?>
) : lambdas.LazyItemContent {
    @Composable
    override fun invoke(scope: androidx.compose.foundation.lazy.LazyItemScope, index: Int) {
        // messages must cover every index the list requests, or this throws
        // IndexOutOfBoundsException.
        val message = messages[index]
        // Compared with ==, so while currentUserId.value is null, any message with a non-null
        // sender counts as someone else's.
        val isCurrentUser = message.senderId == currentUserId.value
        val isHighlighted = highlightedIds.value.contains(message.id)
        // Null when the map has no entry for this message id.
        val file = downloadedFiles.value[message.id]
        // Only available for the current user's own text messages
        val onTextAction: (() -> kotlin.Unit)? = if (isCurrentUser && message.type == MessageType.TEXT) {
            // Keyed on viewModel and message, so a new message instance at this index gets a fresh
            // callback.
            androidx.compose.runtime.remember(viewModel, message) { MessageActionCallback(viewModel, message, 0) }
        } else {
            null
        }

        messageBubble(
            message = message,
            isCurrentUser = isCurrentUser,
            showAvatar = showAvatar,
            isSelected = message.id in selectedIds,
            onSelect = androidx.compose.runtime.remember(message) { SelectionToggleAction(message, selectedIds) },
            onToggleSelection = androidx.compose.runtime.remember(message) { SelectionToggleAction(selectedIds, message) },
            mediaState = mediaState.value,
            isHighlighted = isHighlighted,
            downloadedFile = file,
            isSelectionMode = isSelecting && !isCurrentUser,
            autoDownloadMedia = viewModel.autoDownloadMedia,
            isMediaExpanded = isMediaExpanded.value,
            onShowActions = androidx.compose.runtime.remember(viewModel, message) { MessageActionCallback(viewModel, message, 1) },
            onCopy = androidx.compose.runtime.remember(context, message) { { copyMessage(context, message) } },
            isTextType = message.type == MessageType.TEXT,
            showLongPressActions = !isSelecting || isCurrentUser || showAllActions.value,
            onEditAction = onTextAction,
            onShowDetails = androidx.compose.runtime.remember(message) { SetMessageAction(message, actionTarget, 0) },
            isTextSelectMode = isSelecting && !isCurrentUser && message.type == MessageType.TEXT,
            onReact = androidx.compose.runtime.remember(message) { SetMessageAction(message, reactionTarget, 1) },
            onMediaAction = androidx.compose.runtime.remember(viewModel, context, message) { FileActionCallback(viewModel, context, message, 3) },
            onPlayAudio = androidx.compose.runtime.remember(viewModel) { AudioSeekCallback(viewModel) },
            onPlayVideo = androidx.compose.runtime.remember(viewModel, context, message) { FileActionCallback(viewModel, context, message, 0) },
            onOpenFile = androidx.compose.runtime.remember(viewModel, context, message) { FileActionCallback(viewModel, context, message, 1) },
            onOpenLibrary = androidx.compose.runtime.remember(viewModel, context, message) { FileActionCallback(viewModel, context, message, 2) },
            onTextSelect = null
        )
    }
}
