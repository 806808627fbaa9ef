/*
 * Dispatches each websocket event to the repository: new messages and rendezvous pushes go to
 * their handlers, typing changes become (userId, isTyping) pairs, and read receipts mark the
 * message READ before its id is published.
 */
package com.tortara.app.data.repository

import com.tortara.app.data.remote.websocket.WebSocketEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class WebSocketEventCollector(
    private val impl: MessageRepositoryImpl,
    private val scope: CoroutineScope
) : FlowCollector<WebSocketEvent> {

    override suspend fun emit(event: WebSocketEvent) {
        // Each handler is awaited inside emit, so events are processed one at a time in arrival
        // order.
        when (event) {
            is WebSocketEvent.NewMessage       -> impl.handleNewMessage(event)
            is WebSocketEvent.RendezvousMessage -> impl.handleRendezvousPush(event)
            is WebSocketEvent.TypingStatus     -> impl._typingStatus.emit(Pair(event.userId, event.isTyping))
            is WebSocketEvent.MessageRead      -> {
                // The receipt is forwarded even if storing the status fails
                runCatching { impl.messageDao.updateMessageStatus(event.messageId, "READ") }
                impl._readReceipts.emit(event.messageId)
            }
            else -> Unit
        }
    }
}
