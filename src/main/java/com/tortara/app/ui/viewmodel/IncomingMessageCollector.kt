package com.tortara.app.ui.viewmodel

import com.tortara.app.domain.model.DecryptedMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles an incoming message: adds it to the displayed list when it belongs
 * to this chat, and when it was sent by userId also clears the typing
 * indicator and, in the foreground, marks it read and resets the chat's unread count.
 */
internal class IncomingMessageCollector(
    private val viewModel: ChatViewModel,
    private val scope: CoroutineScope
) : FlowCollector<DecryptedMessage> {

    /**
     * Messages from userId pass even without a matching chatId; any other sender must belong to
     * this non-empty chat or the event is dropped.
     */
    override suspend fun emit(msg: DecryptedMessage) = with(viewModel) {
        if (msg.senderId != userId &&
            (chatId.isEmpty() || msg.chatId != chatId)
        ) return@with

        if (msg.senderId == userId) {
            typingClearJob?.cancel()
            _isTyping.value = false
            // Read only while the app is in the foreground; in the background it stays unread.
            if (groupRepository.isAppInForeground()) {
                messageRepository.markRead(chatId = chatId, messageId = msg.id, peerId = userId)
                // A failed unread reset is swallowed so the message is still added to the list below.
                if (chatId.isNotEmpty()) runCatching { chatRepository.clearUnreadCount(chatId) }
            }
        }

        // The new message is prepended, then the whole list is re-sorted, so arrival order never
        // decides display order.
        _messages.value = sortedForDisplay(listOf(msg) + _messages.value)
    }
}
