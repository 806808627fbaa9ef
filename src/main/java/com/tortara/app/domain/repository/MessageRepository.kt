package com.tortara.app.domain.repository

import com.tortara.app.domain.model.DecryptedMessage
import com.tortara.app.domain.model.MessageType
import com.tortara.app.domain.model.SendMessageRequest
import kotlinx.coroutines.flow.SharedFlow
import java.io.File

/**
 * Message repository interface
 */
interface MessageRepository {

    /**
     * A successful Result may still carry a null message.
     */
    suspend fun sendMessage(request: SendMessageRequest): Result<DecryptedMessage?>

    val incomingMessages: SharedFlow<DecryptedMessage>

    /** Contact profile update broadcasts. */
    val profileUpdates: SharedFlow<*>

    /** Remote deletion requests from contacts. */
    val remoteDeletions: SharedFlow<*>

    /** Contact-issued "wipe our conversation" requests. */
    val remoteWipes: SharedFlow<*>

    /** Disappearing-message timer updates synced from a contact. */
    val timerUpdates: SharedFlow<*>

    /** Typing indicators broadcast by peers. */
    val typingStatus: SharedFlow<*>

    /** Read receipts broadcast by peers. */
    val readReceipts: SharedFlow<*>

    /**
     * Reads only locally stored messages, capped at 200 unless limit is given.
     */
    suspend fun getLocalMessages(chatId: String, limit: Int = 200): List<DecryptedMessage>

    suspend fun resendMessage(messageId: String): Result<Unit>

    /**
     * since and until are optional bounds; with both null only limit, 50 by default, restricts the
     * result.
     */
    suspend fun getMessageHistory(
        chatId: String,
        limit: Int = 50,
        since: String? = null,
        until: String? = null
    ): Result<List<DecryptedMessage>>

    /**
     * Suspending variant that reports success or failure by message id alone.
     */
    suspend fun markAsRead(messageId: String): Result<Unit>

    /**
     * Not suspending and returns nothing, so failures are not reported to the caller.
     */
    fun markRead(chatId: String, messageId: String, peerId: String)

    suspend fun deleteMessage(messageId: String): Result<Unit>

    /** Remove a message from the local DB only. */
    suspend fun deleteMessageLocal(messageId: String)

    suspend fun downloadFile(contentUrl: String): Result<FileDownloadResult>

    suspend fun sendFile(chatId: String, file: File, type: MessageType): Result<DecryptedMessage?>

    suspend fun editMessage(messageId: String, newText: String): Result<MutationResult>

    /**
     * Needs chatId and peerId as well as the message id.
     */
    suspend fun deleteForEveryone(messageId: String, chatId: String, peerId: String): Result<MutationResult>

    suspend fun pinMessage(messageId: String, pinned: Boolean): Result<MutationResult>

    /**
     * A successful Result may hold null instead of the forwarded message.
     */
    suspend fun forwardMessage(sourceMessageId: String, targetChatId: String): Result<DecryptedMessage?>

    suspend fun sendBlockNotice(peerId: String, chatId: String): Result<Unit>

    /**
     * keepImportant chooses whether important messages survive the wipe.
     */
    suspend fun wipeConversation(chatId: String, peerId: String, keepImportant: Boolean): Result<Unit>

    /** Send a contact's public profile card encrypted to the peer. */
    suspend fun sendProfileCard(contactId: String, recipientId: String)

    /**
     * No arguments; the recipient list is chosen by the implementation.
     */
    suspend fun broadcastProfileToContacts()

    // ── Contact trust / key tracking ──────────────────────────────────────

    /**
     * Checks whether a peer's identity key has changed since it was last stored.
     * Returns `true` on a key mismatch.
     */
    suspend fun isPeerKeyChanged(userId: String): Boolean

    /**
     * Accepts a peer's changed identity key after the user
     * explicitly acknowledged the key-change warning.
     */
    suspend fun acceptPeerKeyChange(userId: String)

    // ── WebSocket ──────────────────────────────────────────────────────────
    /** True when the realtime WebSocket is currently connected. */
    val isWebSocketConnected: Boolean

    /**
     * Connects to the WebSocket server and starts consuming incoming messages.
     */
    fun connectWebSocket()

    /**
     * Signals whether the user is currently typing to a contact.
     */
    fun sendTypingStatus(peerId: String, typing: Boolean)

    /** Close the WebSocket connection. */
    fun disconnectWebSocket()

    // ── Disappearing messages ─────────────────────────────────────────────────
    /**
     * Sends the disappearing-message timer for [contactUserId]'s conversation to the peer.
     */
    suspend fun sendDisappearingTimer(contactUserId: String, chatId: String, seconds: Long)

    /**
     * Suspending, so it must be called from a coroutine.
     */
    suspend fun sweepDisappearing()
}
