/*
 * Publishes each group message list to the view model, ends loading, and marks the group read when
 * a newer peer message arrives.
 */
package com.tortara.app.ui.viewmodel

import com.tortara.app.domain.model.DecryptedMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class GroupMessagesCollector(
    private val viewModel: ChatViewModel,
    private val scope: CoroutineScope,
    private val gid: String
) : FlowCollector<List<DecryptedMessage>> {
    override suspend fun emit(value: List<DecryptedMessage>) {
        viewModel._messages.value = value
        viewModel._isLoading.value = false
        val myId = viewModel._currentUserId.value
        // Newest timestamp of messages from others; 0 if there are none.
        val peerMax = value
            .filter { it.senderId != myId }
            .maxOfOrNull { it.timestamp.toEpochMilli() } ?: 0L
        // Only a strictly newer timestamp counts, so re-emitting the same list sends no ack; for
        // example, 1000 after 1000 is skipped.
        if (peerMax > viewModel.lastGroupReadAckMs) {
            viewModel.lastGroupReadAckMs = peerMax
            // Failures of either call are ignored; the unread count is cleared regardless
            runCatching { viewModel.groupRepository.markGroupRead(gid) }
            scope.runCatching { viewModel.chatRepository.clearUnreadCount("grp:$gid") }
        }
    }
}
