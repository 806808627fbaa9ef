/*
 * Outgoing operations build an Envelope, resolve the peer and its keys, store the message locally
 * when it is content, and then call deliver. Every inbound path passes through openAndApply under
 * inboundMutex before apply acts on it: WebSocket events through WebSocketEventCollector,
 * rendezvous fetches and history import. Shared state is the three LRU caches of peer key data,
 * the per-mailbox cursors in SecureKeyStorage with the in-memory rdvSeen set, the subscribedRids
 * set, and the per-chat disappearing timers in SharedPreferences. Local deletions go into
 * DeletedMessagesStore so replays do not bring messages back.
 */
package com.tortara.app.data.repository

import android.content.Context
import android.util.Base64
import android.util.Log
import app.federation.FederationClient
import app.federation.HomeServerManager
import app.federation.PeerHomeStore
import com.google.gson.Gson
import com.tortara.app.crypto.MessageEncryption
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.data.DeletedContactsStore
import com.tortara.app.data.DeletedMessagesStore
import com.tortara.app.data.local.dao.ChatDao
import com.tortara.app.data.local.dao.ContactDao
import com.tortara.app.data.local.dao.MessageDao
import com.tortara.app.data.local.dao.UserDao
import com.tortara.app.data.local.entity.ChatEntity
import com.tortara.app.data.local.entity.MessageEntity
import com.tortara.app.data.remote.api.BlobApi
import com.tortara.app.data.remote.api.ChatApi
import com.tortara.app.data.remote.api.MessageApi
import com.tortara.app.data.remote.api.RendezvousApi
import com.tortara.app.data.remote.api.RendezvousSendRequest
import com.tortara.app.data.remote.api.UserApi
import com.tortara.app.data.remote.dto.MessageDto
import com.tortara.app.data.remote.dto.SendMessageRequestDto
import com.tortara.app.data.remote.websocket.WebSocketClient
import com.tortara.app.data.remote.websocket.WebSocketEvent
import com.tortara.app.domain.model.DecryptedMessage
import com.tortara.app.domain.model.MessageStatus
import com.tortara.app.domain.model.MessageType
import com.tortara.app.domain.model.PeerKeyChangedException
import com.tortara.app.domain.model.SendMessageRequest
import com.tortara.app.domain.repository.FileDownloadResult
import com.tortara.app.domain.repository.FileRepository
import com.tortara.app.domain.repository.MessageRepository
import com.tortara.app.domain.repository.MutationResult
import com.tortara.app.service.NotificationHelper
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import settings.AppSettings

/**
 * 1:1 messages, end to end encrypted.
 *
 * Every message is a small JSON envelope (text, file, edit, delete, pin, timer, block notice,
 * wipe, profile card) sealed for the peer by [MessageEncryption]: to a peer on crypto v3 or later
 * in the ratchet session, posted to the pair's rendezvous mailbox (api/rendezvous/send, WebSocket
 * rdv_msg pushes, api/rendezvous/fetch from the stored cursor); to an older peer one-shot, as the
 * WebSocket `message` frame or POST api/messages/send. Received envelopes are checked against the
 * sender's published keys, stored in Room and emitted on [incomingMessages]; group envelopes go
 * to [GroupRepositoryImpl.handleInbound]. Read receipts and typing go over the WebSocket.
 */
@Singleton
class MessageRepositoryImpl @Inject constructor(
    private val messageApi: MessageApi,
    private val chatApi: ChatApi,
    internal val messageDao: MessageDao,
    private val chatDao: ChatDao,
    private val contactDao: ContactDao,
    internal val webSocketClient: WebSocketClient,
    private val messageEncryption: MessageEncryption,
    private val secureKeyStorage: SecureKeyStorage,
    private val userApi: UserApi,
    private val rendezvousApi: RendezvousApi,
    private val fileRepository: FileRepository,
    private val notificationHelper: NotificationHelper,
    private val appSettings: AppSettings,
    private val deletedContacts: DeletedContactsStore,
    private val deletedMessages: DeletedMessagesStore,
    private val userDao: UserDao,
    private val groupRepository: dagger.Lazy<GroupRepositoryImpl>,
    private val peerHomeRegistry: PeerHomeStore,
    private val homeServer: HomeServerManager,
    private val federationClient: FederationClient,
    private val blobApi: BlobApi,
    @ApplicationContext private val appContext: Context
) : MessageRepository {

    /** The JSON inside every sealed 1:1 message; [k] is its kind. */
    private data class Envelope(
        val k: String,
        val id: String? = null,
        val ts: Long = 0,
        val text: String? = null,
        val type: String? = null,
        val target: String? = null,
        val pinned: Boolean? = null,
        val ttl: Long? = null,
        val replyTo: String? = null,
        val replyName: String? = null,
        val replyText: String? = null,
        val fwd: String? = null,
        val fileId: String? = null,
        val fileName: String? = null,
        val fileSize: Long? = null,
        val mime: String? = null,
        val fileKey: String? = null,
        val profile: Map<String, String?>? = null,
    )

    /** A peer's published keys: secp256k1 (hex), X25519 (Base64), Kyber (X.509) and ratchet support. */
    private class PeerKeys(val secpHex: String, val x25519B64: String, val kyber: ByteArray?, val ratchet: Boolean) {
        /**
         * Decoded from the stored hex on each access.
         */
        val secp: ByteArray get() = unhex(secpHex)
        val x25519: ByteArray get() = Base64.decode(x25519B64, Base64.NO_WRAP)
    }

    private val gson = Gson()
    /**
     * SupervisorJob keeps one failed child, such as a fetch or a resubscribe, from cancelling the
     * event collector and the other jobs in this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Source of the random 32-byte file passwords in sendFileTo.
     */
    private val random = SecureRandom()

    /**
     * Holds (fetch time in ms, "secpHex:x25519B64") per user; peerKeys compares the time with
     * KEY_TTL_MS.
     */
    private val publicKeys = PublicKeyLruCache()
    /**
     * Kyber keys and ratchet capability are filled by the same fetch as publicKeys and read back
     * together with it.
     */
    private val kyberKeys = KyberKeyLruCache()
    private val ratchetCapable = RatchetCapableLruCache()

    /**
     * Serializes every openAndApply, whatever its source, so apply's "already stored?" check and
     * the insert after it cannot interleave for two copies of one message.
     */
    private val inboundMutex = Mutex()
    /**
     * One lock per mailbox id, so two fetches of the same mailbox never overlap.
     */
    private val rdvLocks = ConcurrentHashMap<String, Mutex>()
    /**
     * Sequence numbers already taken above each mailbox's cursor; fetchRendezvous drops those at
     * or below the new cursor.
     */
    private val rdvSeen = ConcurrentHashMap<String, MutableSet<Long>>()
    /**
     * The mailboxes the socket is subscribed to, so that ensureSubscribed sends a subscription
     * only for new ones.
     */
    private val subscribedRids: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /**
     * Maps a chat id to its timer in seconds; a chat without an entry has no timer, and timerFor
     * reads 0 for it.
     */
    private val timerPrefs by lazy { appContext.getSharedPreferences("typex_chat_timers", Context.MODE_PRIVATE) }

    /**
     * There is no replay, so an emission while nobody collects is lost; the extra buffer only lets
     * emit return without waiting for slow collectors, up to 64 items.
     */
    private val _incomingMessages = MutableSharedFlow<DecryptedMessage>(extraBufferCapacity = 64)
    override val incomingMessages: SharedFlow<DecryptedMessage> = _incomingMessages.asSharedFlow()

    /** The user id whose profile card arrived. */
    private val _profileUpdates = MutableSharedFlow<String>(extraBufferCapacity = 16)
    override val profileUpdates: SharedFlow<String> = _profileUpdates.asSharedFlow()

    /** Ids of messages a contact deleted for everyone. */
    private val _remoteDeletions = MutableSharedFlow<String>(extraBufferCapacity = 32)
    override val remoteDeletions: SharedFlow<String> = _remoteDeletions.asSharedFlow()

    /** The contact who wiped the conversation. */
    private val _remoteWipes = MutableSharedFlow<String>(extraBufferCapacity = 8)
    override val remoteWipes: SharedFlow<String> = _remoteWipes.asSharedFlow()

    /** (contact, chat id, seconds) of a disappearing timer the contact set. */
    private val _timerUpdates = MutableSharedFlow<Triple<String, String, Long>>(extraBufferCapacity = 8)
    override val timerUpdates: SharedFlow<Triple<String, String, Long>> = _timerUpdates.asSharedFlow()

    /** (user, is typing). */
    internal val _typingStatus = MutableSharedFlow<Pair<String, Boolean>>(extraBufferCapacity = 32)
    override val typingStatus: SharedFlow<Pair<String, Boolean>> = _typingStatus.asSharedFlow()

    /** Ids of own messages the peer has read. */
    internal val _readReceipts = MutableSharedFlow<String>(extraBufferCapacity = 64)
    override val readReceipts: SharedFlow<String> = _readReceipts.asSharedFlow()

    init {
        // The collector is given this repository and its scope; both coroutines start as soon as
        // the singleton is built.
        scope.launch { webSocketClient.events.collect(WebSocketEventCollector(this@MessageRepositoryImpl, scope)) }
        scope.launch { startPollingCoroutine(scope) }
    }

    // ── Identity, chats, keys ──────────────────────────────────────────────

    private fun myId(): String = secureKeyStorage.getUserId() ?: throw IllegalStateException("not logged in")

    /**
     * Random UUID used as the id of each new message envelope.
     */
    private fun newId(): String = UUID.randomUUID().toString()

    /** The 1:1 chat with [peer]: the stored row for the pair, else the "a:b" id of the sorted pair. */
    private suspend fun chatIdWith(peer: String): String {
        // With no stored row (or when the lookup fails) the id is the sorted pair: own id "u2" and
        // peer "u1" give "u1:u2". Both sides compute that id alike.
        val me = myId()
        return runCatching { chatDao.getChatByParticipants(me, peer)?.id }.getOrNull()
            ?: listOf(me, peer).sorted().joinToString(":")
    }

    /** The other member of a 1:1 chat id (or the id itself when it names a user). */
    private suspend fun peerOf(chatIdOrUser: String): String? {
        // Three cases apply. "u1:u2" with own id u1 gives u2. A plain id with a chat row gives
        // that row's other user. A plain id with no row is taken as a user id itself.
        val me = myId()
        if (chatIdOrUser.contains(":")) return chatIdOrUser.split(":").firstOrNull { it.isNotBlank() && it != me }
        val row = runCatching { chatDao.getChatById(chatIdOrUser) }.getOrNull()
        // A row without otherUserId falls back to whichever participant is not the own id; a blank
        // id with no row gives null.
        return row?.otherUserId ?: row?.let { listOfNotNull(it.participant1, it.participant2).firstOrNull { p -> p != me } }
            ?: chatIdOrUser.takeIf { row == null && it.isNotBlank() }
    }

    /**
     * Serves the cache for KEY_TTL_MS unless fresh is set. When the server call fails or returns
     * blank keys, the cached entry is used even if it has expired, and null comes back if there is
     * none.
     */
    private suspend fun peerKeys(userId: String, fresh: Boolean = false): PeerKeys? {
        val cached = publicKeys.get(userId)
        // The cached string is split at ':' into the hex key and the Base64 key, neither of which
        // can contain a colon.
        fun fromCache() = cached?.second?.split(":")?.let { PeerKeys(it[0], it[1], kyberKeys.get(userId), ratchetCapable.get(userId) ?: false) }
        if (!fresh && cached != null && System.currentTimeMillis() - cached.first < KEY_TTL_MS) return fromCache()
        val response = runCatching { userApi.getUserKeys(userId) }.getOrNull()
        val dto = response?.body()
        if (response == null || !response.isSuccessful || dto == null || dto.publicKey.isBlank() || dto.x25519PublicKey.isBlank()) return fromCache()
        val secp = unhex(dto.publicKey)
        val x25519 = Base64.decode(dto.x25519PublicKey, Base64.NO_WRAP)
        // Trust on first use; a later change is flagged for the chat's key-change warning.
        secureKeyStorage.checkAndPinPeerKey(userId, secp, x25519)
        verifyAndFlagKeyTransparency(userApi, secureKeyStorage, userId, dto.publicKey, dto.x25519PublicKey, TAG)
        // The cache entry is refreshed only after the pin and transparency checks have run.
        publicKeys.put(userId, System.currentTimeMillis() to "${dto.publicKey}:${dto.x25519PublicKey}")
        val kyber = dto.kyberPublicKey?.takeIf { it.isNotBlank() }?.let { unhex(it) }
        // A peer that stops publishing a Kyber key loses its cached one, so sealing no longer uses
        // it.
        if (kyber != null) kyberKeys.put(userId, kyber) else kyberKeys.remove(userId)
        // Compared as strings: "v3" and "v4" enable the ratchet path, while "v2" does not.
        val ratchet = (dto.cryptoVersion ?: "") >= "v3"
        ratchetCapable.put(userId, ratchet)
        return PeerKeys(dto.publicKey, dto.x25519PublicKey, kyber, ratchet)
    }

    /**
     * 0 means no disappearing timer; the value is sent as the envelope's ttl.
     */
    private fun timerFor(chatId: String): Long = timerPrefs.getLong(chatId, 0L)

    /**
     * Takes the first non-blank value of the contact name, the saved display name, then the cached
     * nickname, else the cached username. Falling back past all of these, it uses the first 8
     * characters of the id.
     */
    private suspend fun displayName(userId: String): String =
        runCatching { contactDao.getContactById(userId)?.displayName }.getOrNull()?.takeIf { it.isNotBlank() }
            ?: secureKeyStorage.getUserDisplayName(userId)?.takeIf { it.isNotBlank() }
            ?: runCatching { userDao.getUserById(userId) }.getOrNull()?.let { it.nickname?.takeIf(String::isNotBlank) ?: it.username }
            ?: userId.take(8)

    /** The chat row a message needs (messages reference it) and its last-message line. */
    private suspend fun ensureChat(chatId: String, peer: String, preview: String, at: Instant, type: String, senderId: String, incoming: Boolean) {
        ensureChatRow(chatId, peer)
        // The last-message line is written for every message, whether sent or received.
        chatDao.updateLastMessage(chatId, preview, at.toEpochMilli(), type, senderId, !incoming)
        // Only incoming messages raise the unread count.
        if (incoming) chatDao.incrementUnreadCount(chatId)
    }

    private suspend fun ensureChatRow(chatId: String, peer: String) {
        // Only a missing row is inserted; an existing chat keeps its stored peer details.
        if (runCatching { chatDao.getChatById(chatId) }.getOrNull() == null) {
            val user = runCatching { userDao.getUserById(peer) }.getOrNull()
            // The peer's name comes from the cached user, else from displayName.
            chatDao.insertChat(ChatEntity(
                id = chatId, type = "PRIVATE", participant1 = myId(), participant2 = peer,
                otherUserId = peer, otherUserUsername = user?.username ?: displayName(peer),
                otherUserNickname = user?.nickname, otherUserFirstName = user?.firstName, otherUserLastName = user?.lastName,
                otherUserAvatar = user?.avatar, otherUserPublicKey = user?.publicKey, otherUserX25519PublicKey = user?.x25519PublicKey,
            ))
        }
    }

    // ── Sending ────────────────────────────────────────────────────────────

    /**
     * Seals [env] for [peer] and sends it: the rendezvous mailbox for a ratchet-capable peer,
     * else the WebSocket `message` frame when connected or POST api/messages/send.
     */
    private suspend fun deliver(peer: String, keys: PeerKeys, env: Envelope): Boolean {
        // Ratchet peers go to their rendezvous mailbox, and other peers get a one-shot sealed
        // payload. Any exception becomes false after a log line that shows only an 8-character id
        // prefix.
        val me = myId()
        val json = gson.toJson(env)
        return try {
            if (keys.ratchet) {
                // Without a send id for the pair nothing is sent and the result is false.
                val rid = messageEncryption.rendezvousSendId(peer, keys.x25519) ?: return false
                // The chat timer travels as the payload's ttl, which is 0 when none is set.
                val payload = messageEncryption.encryptMessageAsPayload(json, peer, keys.secp, keys.x25519, AUDIENCE, env.ttl ?: 0, keys.kyber)
                val sealed = gson.toJson(messageEncryption.createSealedSender(payload, me, keys.x25519))
                // Subscribing to the pair's receive mailbox here means the peer's replies are
                // picked up even for a peer first met by this send.
                ensureSubscribed(peer, keys)
                rendezvousApi.send(RendezvousSendRequest(rid, sealed, "message")).isSuccessful
            } else {
                val payload = messageEncryption.encryptMessageAsPayload(json, peer, keys.secp, keys.x25519, AUDIENCE, env.ttl ?: 0, keys.kyber, useRatchet = false)
                val sealed = gson.toJson(messageEncryption.createSealedSender(payload, me, keys.x25519))
                if (isWebSocketConnected) {
                    // The socket send gives no acknowledgement, so true only means the frame was
                    // handed over.
                    webSocketClient.send(WebSocketEvent.SendMessage(peer, "", sealed))
                    true
                } else {
                    // The REST path also uploads encryptForSelf of the envelope as senderBackup,
                    // which importHistory later opens to restore this user's own messages.
                    messageApi.sendMessage(SendMessageRequestDto(peer, "text", sealed, messageEncryption.encryptForSelf(json), env.fileId)).isSuccessful
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "send to ${peer.take(8)} failed: ${e.message}")
            false
        }
    }

    /** Keys of [peer] for an outgoing message; refuses while the peer's key change is unacknowledged. */
    private suspend fun keysForSending(peer: String): PeerKeys {
        // Keys are fetched first because peerKeys runs the pin check that may raise the key-change
        // flag read next.
        val keys = peerKeys(peer) ?: throw IOException("no published keys for $peer")
        if (secureKeyStorage.isPeerKeyChanged(peer)) throw PeerKeyChangedException(peer)
        return keys
    }

    /** Stores an outgoing envelope as a message, sends it and records whether it went out. */
    private suspend fun sendStored(peer: String, env: Envelope, content: String): DecryptedMessage {
        // Called before anything is stored, so an unknown or changed key throws with no PENDING
        // row left behind.
        val keys = keysForSending(peer)
        val me = myId()
        val chatId = chatIdWith(peer)
        val at = Instant.ofEpochMilli(env.ts)
        // Every caller sets env.id with newId, which the !! below relies on.
        val entity = MessageEntity(
            id = env.id!!, chatId = chatId, senderId = me, content = content,
            type = env.type ?: MessageType.TEXT.name, status = MessageStatus.PENDING.name,
            fileId = env.fileId, fileName = env.fileName, fileSize = env.fileSize, mimeType = env.mime, timestamp = at,
            replyToMessageId = env.replyTo, replyToSenderName = env.replyName, replyToContent = env.replyText, forwardedFromId = env.fwd,
        )
        // Runs before insertMessage so that the chat row the message references exists.
        ensureChat(chatId, peer, content, at, entity.type, me, incoming = false)
        // Stored as PENDING before delivery, so the message shows even when sending fails; the
        // status is then set to SENT or FAILED.
        messageDao.insertMessage(entity)
        val status = if (deliver(peer, keys, env)) MessageStatus.SENT else MessageStatus.FAILED
        messageDao.updateMessageStatus(entity.id, status.name)
        // The returned copy carries the final status and the chat id.
        return entity.copy(status = status.name).toDomain().copy(chatId = chatId)
    }

    override suspend fun sendMessage(request: SendMessageRequest): Result<DecryptedMessage?> = runCatching {
        // Content is trimmed, so whitespace-only content is rejected.
        val text = request.content.trim()
        require(text.isNotEmpty()) { "empty message" }
        // A blank recipientId is resolved from the chat id through peerOf.
        val peer = request.recipientId.ifBlank { request.chatId?.let { peerOf(it) }.orEmpty() }
        require(peer.isNotBlank()) { "no recipient" }
        // A reply target that is missing or fails to load is sent as no reply.
        val reply = request.replyToId?.let { runCatching { messageDao.getMessageById(it) }.getOrNull() }
        val chatId = chatIdWith(peer)
        // The reply preview carries the quoted author's name ("You" for own messages) and at most
        // 200 characters of the quoted text.
        val env = Envelope(
            k = KIND_MESSAGE, id = newId(), ts = System.currentTimeMillis(), text = text, type = request.type.name,
            ttl = timerFor(chatId), replyTo = reply?.id, replyName = reply?.let { if (it.senderId == myId()) "You" else displayName(it.senderId) },
            replyText = reply?.content?.take(200),
        )
        sendStored(peer, env, text)
    }

    /**
     * The same id and timestamp are sent again, so a receiver that already stored the message
     * drops the repeat in apply; the file key is re-read from storage.
     */
    override suspend fun resendMessage(messageId: String): Result<Unit> = runCatching {
        val m = messageDao.getMessageById(messageId) ?: throw NoSuchElementException("no message $messageId")
        require(m.senderId == myId()) { "only own messages are resent" }
        val peer = peerOf(m.chatId) ?: throw IllegalStateException("not a 1:1 chat")
        val env = Envelope(
            k = KIND_MESSAGE, id = m.id, ts = m.timestamp.toEpochMilli(), text = m.content, type = m.type, ttl = timerFor(m.chatId),
            replyTo = m.replyToMessageId, replyName = m.replyToSenderName, replyText = m.replyToContent, fwd = m.forwardedFromId,
            fileId = m.fileId, fileName = m.fileName, fileSize = m.fileSize, mime = m.mimeType,
            fileKey = m.fileId?.let { id -> secureKeyStorage.getFileKey(id)?.let { String(it, Charsets.UTF_8) } },
        )
        // A key change not yet acknowledged throws here, before the status is touched.
        val ok = deliver(peer, keysForSending(peer), env)
        messageDao.updateMessageStatus(m.id, (if (ok) MessageStatus.SENT else MessageStatus.FAILED).name)
        // The status is written first, so a failed resend is stored as FAILED before the error is
        // raised.
        if (!ok) throw IOException("resend failed")
    }

    /** Sends a control envelope (edit, delete, pin, timer, ...) to [peer]; false when it didn't go out. */
    private suspend fun sendControl(peer: String, env: Envelope): Boolean {
        val keys = keysForSending(peer)
        return deliver(peer, keys, env)
    }

    /**
     * The local text changes only after the edit envelope has gone out; the receiver applies it
     * only to messages from this sender.
     */
    override suspend fun editMessage(messageId: String, newText: String): Result<MutationResult> = runCatching {
        val text = newText.trim()
        require(text.isNotEmpty()) { "empty message" }
        val m = messageDao.getMessageById(messageId) ?: throw NoSuchElementException("no message $messageId")
        require(m.senderId == myId()) { "only own messages are edited" }
        val peer = peerOf(m.chatId) ?: throw IllegalStateException("not a 1:1 chat")
        if (!sendControl(peer, Envelope(k = KIND_EDIT, ts = System.currentTimeMillis(), target = messageId, text = text))) throw IOException("edit not sent")
        messageDao.updateMessageContent(messageId, text, true)
        MutationResult(messageId)
    }

    override suspend fun deleteForEveryone(messageId: String, chatId: String, peerId: String): Result<MutationResult> = runCatching {
        val m = messageDao.getMessageById(messageId)
        // A message not stored here passes this check, and the arguments then name the peer.
        require(m == null || m.senderId == myId()) { "only own messages are deleted for everyone" }
        // The stored message says which chat it is in; the arguments are the fallback.
        val peer = m?.chatId?.let { peerOf(it) } ?: peerOf(chatId.takeIf { it.contains(":") } ?: peerId) ?: throw IllegalStateException("no peer")
        // Local deletion waits until the envelope is sent, so a failed send keeps the message.
        if (!sendControl(peer, Envelope(k = KIND_DELETE, ts = System.currentTimeMillis(), target = messageId))) throw IOException("delete not sent")
        deleteMessageLocal(messageId)
        MutationResult(messageId)
    }

    override suspend fun pinMessage(messageId: String, pinned: Boolean): Result<MutationResult> = runCatching {
        val m = messageDao.getMessageById(messageId) ?: throw NoSuchElementException("no message $messageId")
        // The pin changes locally first and stays even if the envelope fails, since sendControl's
        // result is not checked; the receiver checks the chat rather than the author.
        messageDao.updateMessagePinned(messageId, pinned)
        peerOf(m.chatId)?.let { peer -> sendControl(peer, Envelope(k = KIND_PIN, ts = System.currentTimeMillis(), target = messageId, pinned = pinned)) }
        MutationResult(messageId)
    }

    override suspend fun forwardMessage(sourceMessageId: String, targetChatId: String): Result<DecryptedMessage?> = runCatching {
        val m = messageDao.getMessageById(sourceMessageId) ?: throw NoSuchElementException("no message $sourceMessageId")
        val peer = peerOf(targetChatId) ?: throw IllegalArgumentException("no recipient in $targetChatId")
        // A forward of a forward keeps the first author, not the intermediate one.
        val origin = m.forwardedFromId ?: m.senderId
        val fileId = m.fileId
        if (fileId != null) {
            // A file is sent anew: the target may not fetch the original upload.
            val data = downloadFile(fileId).getOrThrow().fileData
            val dir = File(appContext.cacheDir, "forward").apply { mkdirs() }
            // Only the last path element is kept, e.g. "../x.jpg" becomes "x.jpg"; blank, "." and
            // ".." become "file".
            val safeName = File(m.fileName ?: "file").name.takeUnless { it.isBlank() || it == "." || it == ".." } ?: "file"
            val copy = File(dir, safeName).apply { writeBytes(data) }
            try {
                // An unknown stored type falls back to FILE; the original MIME type is reused.
                sendFileTo(peer, copy, runCatching { MessageType.valueOf(m.type) }.getOrDefault(MessageType.FILE), origin, m.mimeType)
            } finally {
                // The cache copy is removed whether the send succeeds or throws.
                copy.delete()
            }
        } else {
            // A text forward gets a new id and the target chat's timer.
            sendStored(peer, Envelope(k = KIND_MESSAGE, id = newId(), ts = System.currentTimeMillis(), text = m.content,
                type = m.type, fwd = origin, ttl = timerFor(chatIdWith(peer))), m.content)
        }
    }

    override suspend fun sendFile(chatId: String, file: File, type: MessageType): Result<DecryptedMessage?> = runCatching {
        val peer = peerOf(chatId) ?: throw IllegalArgumentException("not a 1:1 chat: $chatId")
        sendFileTo(peer, file, type, null, null)
    }

    /**
     * keysForSending runs first so an unacknowledged key change stops the send before anything is
     * uploaded; its result is not needed here.
     */
    private suspend fun sendFileTo(peer: String, file: File, type: MessageType, forwardedFrom: String?, mime: String?): DecryptedMessage {
        keysForSending(peer)
        // The MIME type is the given one, else the type for the file extension, else a default per
        // message type.
        val mimeType = mime ?: android.webkit.MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(file.extension.lowercase())
            ?: when (type) {
                MessageType.IMAGE -> "image/jpeg"
                MessageType.VIDEO -> "video/mp4"
                MessageType.AUDIO -> "audio/mp4"
                else -> "application/octet-stream"
            }
        // 32 random bytes in Base64 (44 characters) become the file password, a new one for each
        // upload.
        val password = Base64.encodeToString(ByteArray(32).also(random::nextBytes), Base64.NO_WRAP)
        // This is always the sorted pair, whatever id the stored chat has, because
        // FileRepositoryImpl derives the receiver from it.
        val pair = listOf(myId(), peer).sorted().joinToString(":")
        val uploaded = fileRepository.uploadFile(file, pair, password, mimeType).getOrThrow()
        // Saved so that this user can open the file too; the peer gets the same password in the
        // envelope's fileKey.
        secureKeyStorage.saveFileKey(uploaded.fileId, password.toByteArray(Charsets.UTF_8))
        val env = Envelope(
            k = KIND_MESSAGE, id = newId(), ts = System.currentTimeMillis(), text = file.name, type = type.name,
            ttl = timerFor(chatIdWith(peer)), fwd = forwardedFrom, fileId = uploaded.fileId, fileName = file.name,
            fileSize = uploaded.fileSize, mime = mimeType, fileKey = password,
        )
        return sendStored(peer, env, file.name)
    }

    /**
     * contentUrl is used as the file id; with no saved key the call fails without a network
     * request.
     */
    override suspend fun downloadFile(contentUrl: String): Result<FileDownloadResult> {
        val key = secureKeyStorage.getFileKey(contentUrl) ?: return Result.failure(IllegalStateException("no key for file $contentUrl"))
        return fileRepository.downloadFile(contentUrl, key)
    }

    /**
     * Uses peerKeys rather than keysForSending, so an unacknowledged key change does not hold the
     * notice back. The notice is not stored here, and the receiver's apply treats KIND_BLOCK like
     * a plain message.
     */
    override suspend fun sendBlockNotice(peerId: String, chatId: String): Result<Unit> = runCatching {
        // The only caller (HomeViewModel.blockContact) passes the notice text to show the peer.
        val keys = peerKeys(peerId) ?: throw IOException("no published keys for $peerId")
        if (!deliver(peerId, keys, Envelope(k = KIND_BLOCK, id = newId(), ts = System.currentTimeMillis(), text = chatId))) throw IOException("block notice not sent")
    }

    /**
     * Deletes the conversation with the contact here; with [keepImportant] true (HomeViewModel's
     * "for everyone") the contact is asked to wipe it too and the server drops its copies.
     */
    override suspend fun wipeConversation(chatId: String, peerId: String, keepImportant: Boolean): Result<Unit> = runCatching {
        // The peer falls back from peerId to peerOf(chatId), and then to chatId itself.
        val peer = peerId.ifBlank { peerOf(chatId).orEmpty() }.ifBlank { chatId }
        val chat = if (chatId.contains(":")) chatId else chatIdWith(peer)
        // The local wipe always happens. The wipe request and the server delete that follow are
        // best effort, and their failures are not reported.
        wipeLocal(chat)
        if (keepImportant) {
            peerKeys(peer)?.let { deliver(peer, it, Envelope(k = KIND_WIPE, id = newId(), ts = System.currentTimeMillis())) }
            runCatching { chatApi.deleteChatWithUser(peer) }
        }
    }

    private suspend fun wipeLocal(chatId: String) {
        // Int.MAX_VALUE reads every message of the chat.
        val ids = runCatching { messageDao.getMessagesByChatIdWithLimit(chatId, Int.MAX_VALUE) }.getOrDefault(emptyList()).map { it.id }
        // Marked deleted before the rows go, so history import and mailbox replays do not restore
        // them.
        deletedMessages.markDeleted(ids)
        ids.forEach { deleteCachedMedia(it) }
        messageDao.deleteMessagesByChatId(chatId)
        // The chat row stays, with its last-message line emptied and its unread count cleared.
        runCatching { chatDao.updateLastMessage(chatId, "", System.currentTimeMillis(), MessageType.TEXT.name, myId(), true) }
        runCatching { chatDao.clearUnreadCount(chatId) }
        // A wiped chat also loses its disappearing timer.
        timerPrefs.edit().remove(chatId).apply()
    }

    override suspend fun sendProfileCard(contactId: String, recipientId: String) {
        // ChatViewModel passes (peer, chat id): the card is this user's own, sent to the peer.
        val peer = contactId.ifBlank { peerOf(recipientId).orEmpty() }
        // Nothing is sent when no peer can be found or the peer has no keys, and the method
        // reports no failure.
        if (peer.isBlank()) return
        val keys = peerKeys(peer) ?: return
        // Null values stay in the map; the receiver keeps its older value for each null field.
        val card = mapOf(
            "nickname" to secureKeyStorage.getNickname(),
            "firstName" to secureKeyStorage.getLocalFirstName(),
            "lastName" to secureKeyStorage.getLocalLastName(),
            "bio" to secureKeyStorage.getLocalBio(),
            "avatar" to secureKeyStorage.getLocalAvatar(),
        )
        deliver(peer, keys, Envelope(k = KIND_PROFILE, id = newId(), ts = System.currentTimeMillis(), profile = card))
    }

    override suspend fun broadcastProfileToContacts() {
        val contacts = runCatching { contactDao.getAllContactIds() }.getOrDefault(emptyList())
        // Each card is sent on its own, so one failure does not stop the rest; locally blocked
        // contacts get none.
        contacts.filterNot { secureKeyStorage.isBlockedLocal(it) }.forEach { runCatching { sendProfileCard(it, "") } }
    }

    override suspend fun sendDisappearingTimer(contactUserId: String, chatId: String, seconds: Long) {
        val peer = contactUserId.ifBlank { peerOf(chatId).orEmpty() }
        if (peer.isBlank()) return
        val chat = chatId.ifBlank { chatIdWith(peer) }
        // Stored locally before sending and kept even if the send fails, since that failure is
        // swallowed.
        timerPrefs.edit().putLong(chat, seconds).apply()
        // Here ttl carries the new timer in seconds, which apply's KIND_TIMER branch stores for
        // the chat.
        runCatching { sendControl(peer, Envelope(k = KIND_TIMER, id = newId(), ts = System.currentTimeMillis(), ttl = seconds)) }
    }

    /** Removes the messages whose chat timer has run out (NetworkService calls this every 20 s). */
    override suspend fun sweepDisappearing() {
        val now = Instant.now()
        // Example: a 60-second timer checked at 12:00:00 deletes every message in that chat
        // stamped before 11:59:00.
        timerPrefs.all.forEach { (chatId, value) ->
            val seconds = (value as? Long) ?: return@forEach
            // Entries that are not Long, and timers of 0 or less, are skipped.
            if (seconds <= 0) return@forEach
            val cutoff = now.minusSeconds(seconds)
            // All messages of the chat are read. Each one past the cutoff goes through
            // deleteMessageLocal, so it is also marked deleted and its cached media removed.
            runCatching { messageDao.getMessagesByChatIdWithLimit(chatId, Int.MAX_VALUE) }.getOrDefault(emptyList())
                .sortedWith(MessageTimestampDescending<MessageEntity>())
                .filter { it.timestamp.isBefore(cutoff) }
                .forEach { deleteMessageLocal(it.id) }
        }
    }

    // ── Local reads and deletes ────────────────────────────────────────────

    override suspend fun getLocalMessages(chatId: String, limit: Int): List<DecryptedMessage> =
        messageDao.getMessagesByChatIdWithLimit(chatId, limit)
            .filterNot { deletedMessages.isDeleted(it.id) }
            .map { it.toDomain().copy(chatId = chatId) }
            .sortedWith(DecryptedMessageComparator())

    /**
     * Adds what the server still holds of the conversation (messages that went through
     * api/messages; the sender's own as its senderBackup) to the local store, then reads it.
     */
    override suspend fun getMessageHistory(chatId: String, limit: Int, since: String?, until: String?): Result<List<DecryptedMessage>> = runCatching {
        // When no peer is found, only the local store is read.
        val peer = peerOf(chatId)
        // A plain chat id is mapped through chatIdWith, so the local read uses the same id that
        // apply and importHistory store under.
        val chat = if (peer != null && !chatId.contains(":")) chatIdWith(peer) else chatId
        if (peer != null) {
            // A peer met since the last (re)connect has no subscribed mailbox yet.
            runCatching { peerKeys(peer)?.let { ensureSubscribed(peer, it) } }
            runCatching {
                val response = messageApi.getMessageHistory(peer, limit, until)
                // Each server message is imported on its own and a bad one is skipped; a failed
                // request leaves only the local messages.
                response.body()?.messages.orEmpty().forEach { dto -> runCatching { importHistory(dto, peer) } }
            }
        }
        val sinceAt = since?.let { runCatching { Instant.parse(it) }.getOrNull() }
        // since is applied after the local read with its limit, so fewer than limit messages can
        // come back.
        getLocalMessages(chat, limit).filter { sinceAt == null || it.timestamp.isAfter(sinceAt) }
    }

    private suspend fun importHistory(dto: MessageDto, peer: String) {
        val me = myId()
        // Own messages come from the senderBackup sealed with encryptForSelf; the peer's messages
        // go through the normal inbound path.
        if (dto.senderId == me) {
            val env = gson.fromJson(messageEncryption.decryptForSelf(dto.senderBackup ?: return), Envelope::class.java)
            // Only plain messages are restored, and not ones deleted here or already stored.
            if (env.k != KIND_MESSAGE || env.id == null || deletedMessages.isDeleted(env.id) || messageDao.getMessageById(env.id) != null) return
            val chatId = chatIdWith(peer)
            ensureChatRow(chatId, peer)
            // Restored own messages are marked SENT.
            messageDao.insertMessage(entityOf(env, chatId, me, MessageStatus.SENT))
        } else {
            val sealed = dto.sealedPackage ?: dto.payload ?: return
            // Taken under inboundMutex like every other inbound path.
            inboundMutex.withLock { openAndApply(sealed) }
        }
    }

    override suspend fun markAsRead(messageId: String): Result<Unit> = runCatching {
        // The server is told first; the local status changes only on success.
        val response = messageApi.markAsRead(messageId)
        if (!response.isSuccessful) throw IOException("HTTP ${response.code()}")
        messageDao.updateMessageStatus(messageId, MessageStatus.READ.name)
    }

    /** Read receipt for a message the peer sent ([senderId]), in the interface's order (chat, message, peer). */
    override fun markRead(chatId: String, messageId: String, senderId: String) {
        // Each local step is isolated, so one failure does not skip the others.
        scope.launch {
            runCatching { messageDao.updateMessageStatus(messageId, MessageStatus.READ.name) }
            runCatching { chatDao.clearUnreadCount(chatId) }
            runCatching { notificationHelper.cancelMessageNotification(chatId) }
            // The receipt goes out only when the read_receipts setting is on, which it is by
            // default.
            if (appSettings.prefs.getBoolean("read_receipts", true)) webSocketClient.sendMessageRead(messageId, senderId, chatId)
        }
    }

    override suspend fun deleteMessage(messageId: String): Result<Unit> = runCatching {
        // Local deletion happens first and the server call's failure is ignored, so this reports
        // success once the local part is done.
        deleteMessageLocal(messageId)
        // Copies the server holds (api/messages) go as well; there may be none.
        runCatching { messageApi.deleteMessage(messageId) }
    }

    override suspend fun deleteMessageLocal(messageId: String) {
        // Marked first, so a replay of the message arriving meanwhile finds it deleted.
        deletedMessages.markDeleted(messageId)
        messageDao.deleteMessage(messageId)
        deleteCachedMedia(messageId)
    }

    private fun deleteCachedMedia(messageId: String) {
        // listFiles gives null when the media folder does not exist, and then nothing is deleted.
        File(appContext.cacheDir, "media").listFiles(FileNameFilter(messageId))?.forEach { it.delete() }
    }

    // ── Peer keys ──────────────────────────────────────────────────────────

    override suspend fun isPeerKeyChanged(userId: String): Boolean {
        // A fresh fetch runs the pin check, so the flag reflects the key the server publishes now.
        peerKeys(userId, fresh = true)
        return secureKeyStorage.isPeerKeyChanged(userId)
    }

    override suspend fun acceptPeerKeyChange(userId: String) {
        val keys = peerKeys(userId, fresh = true) ?: throw IOException("no published keys for $userId")
        // The new keys become the pinned ones.
        secureKeyStorage.acceptPeerKey(userId, keys.secp, keys.x25519)
        // Sessions made with the old identity can't continue with the new one.
        messageEncryption.resetSessions(userId)
        // force resubscribes, because the receive mailbox id is derived from the peer's X25519
        // key, which has changed.
        ensureSubscribed(userId, keys, force = true)
    }

    // ── WebSocket ──────────────────────────────────────────────────────────

    override val isWebSocketConnected: Boolean
        get() = webSocketClient.connectionState.value == WebSocketClient.ConnectionState.CONNECTED

    override fun connectWebSocket() = webSocketClient.connect()

    override fun disconnectWebSocket() = webSocketClient.disconnect()

    override fun sendTypingStatus(peerId: String, typing: Boolean) {
        // Skipped for a blank peer or when the send_typing_indicator setting is off; it is on by
        // default.
        if (peerId.isBlank() || !appSettings.prefs.getBoolean("send_typing_indicator", true)) return
        webSocketClient.sendTyping(peerId, typing)
    }

    // ── Receiving ──────────────────────────────────────────────────────────

    /** A server-stored message (WebSocket new_message): its sealed package, or this user's slice of a fan-out. */
    internal suspend fun handleNewMessage(event: WebSocketEvent.NewMessage) {
        // sealedPackage is preferred and payload is the fallback; blank values count as absent.
        val raw = event.sealedPackage?.takeIf { it.isNotBlank() } ?: event.payload?.takeIf { it.isNotBlank() } ?: return
        // When no slice for this user is found, the raw text is opened as it is.
        val sealed = sliceForMe(raw) ?: raw
        // Failures are logged and not thrown, so the event collector keeps running.
        inboundMutex.withLock { runCatching { openAndApply(sealed) }.onFailure { Log.w(TAG, "new_message dropped: ${it.message}") } }
    }

    /** A legacy group message carries {user id: sealed package}; null when [raw] is a single package. */
    private fun sliceForMe(raw: String): String? = runCatching {
        val slices: Map<String, String> = gson.fromJson(raw, SealedSliceForMeMapType().type)
        // A "ciphertext" key marks a single sealed package; otherwise this user's entry is taken,
        // or null when it has none.
        if (slices.containsKey("ciphertext")) null else slices[myId()]
    }.getOrNull()

    /** A rendezvous push (WebSocket rdv_msg); call signals are CallRepositoryImpl's. */
    internal suspend fun handleRendezvousPush(event: WebSocketEvent.RendezvousMessage) {
        // Only message pushes are handled; any other kind returns before claim, so it is not
        // recorded in rdvSeen.
        if (event.kind != "message") return
        // Example with cursor 5: a push of seq 6 moves the cursor to 6. A push of seq 8 instead is
        // opened but leaves it at 5. The next fetch from 5 then opens 6 and 7, skips 8 through
        // claim, and moves the cursor to 8.
        if (!claim(event.rid, event.seq)) return
        // A push right after the cursor moves it on; later ones wait for the next fetch.
        if (event.seq == secureKeyStorage.getRendezvousCursor(event.rid) + 1) secureKeyStorage.setRendezvousCursor(event.rid, event.seq)
        // Held under the same mutex as all inbound handling; failures are logged and dropped.
        inboundMutex.withLock { runCatching { openAndApply(event.sealedPayload) }.onFailure { Log.w(TAG, "rdv message dropped: ${it.message}") } }
    }

    /** True the first time a (mailbox, seq) is seen and it is past the stored cursor. */
    private fun claim(rid: String, seq: Long): Boolean {
        // Anything at or below the cursor has been handled already.
        if (seq <= secureKeyStorage.getRendezvousCursor(rid)) return false
        // add is false for a sequence number already in the set, so each (mailbox, seq) is opened
        // once.
        return rdvSeen.getOrPut(rid) { ConcurrentHashMap.newKeySet() }.add(seq)
    }

    /**
     * (Re)subscribes the WebSocket to this user's inbox and to the mailbox of every contact,
     * chat peer and group member, and fetches what arrived there while away. Runs on each
     * (re)connect.
     */
    internal suspend fun subscribeRendezvousRids() {
        // Needs a logged-in user and its own X25519 key; without either, nothing is subscribed.
        val me = secureKeyStorage.getUserId() ?: return
        val myX25519 = secureKeyStorage.getX25519PublicKey() ?: return
        val peers = LinkedHashSet<String>()
        // Each source of peers may fail on its own, and the LinkedHashSet drops duplicates across
        // them.
        runCatching { peers += contactDao.getAllContactIds() }
        runCatching { chatDao.getAllChats().first().forEach { c -> listOfNotNull(c.otherUserId, c.participant1, c.participant2).forEach { peers += it } } }
        runCatching { peers += groupRepository.get().pollableMemberUserIds() }
        peers.remove(me)
        // The own inbox is always subscribed, first in the list.
        val rids = mutableListOf(messageEncryption.selfInboxId(me, myX25519))
        for (peer in peers) {
            // Locally blocked peers and peers without published keys get no mailbox subscription.
            if (secureKeyStorage.isBlockedLocal(peer)) continue
            val keys = peerKeys(peer) ?: continue
            messageEncryption.rendezvousReceiveId(peer, keys.x25519)?.let { rids += it }
        }
        // The set is replaced as a whole, so it matches exactly what is sent to the socket next.
        subscribedRids.clear()
        subscribedRids += rids
        webSocketClient.sendRdvSub(rids)
        // Each mailbox is fetched in turn, so messages that arrived while disconnected are read;
        // one failed fetch does not stop the rest.
        rids.forEach { runCatching { fetchRendezvous(it) } }
    }

    private suspend fun ensureSubscribed(peer: String, keys: PeerKeys, force: Boolean = false) {
        val rid = messageEncryption.rendezvousReceiveId(peer, keys.x25519) ?: return
        // add is true only for a mailbox not yet in the set; force subscribes again regardless.
        if (subscribedRids.add(rid) || force) {
            webSocketClient.sendRdvSub(listOf(rid))
            // The catch-up fetch runs in the background so the caller, such as a send, is not held
            // up.
            scope.launch { runCatching { fetchRendezvous(rid) } }
        }
    }

    /** Reads a mailbox from its cursor; other kinds (call signals) go to the socket's listeners. */
    private suspend fun fetchRendezvous(rid: String) = rdvLocks.getOrPut(rid) { Mutex() }.withLock {
        // The fetch starts after the stored cursor.
        val since = secureKeyStorage.getRendezvousCursor(rid)
        val response = rendezvousApi.fetch(rid, since)
        // An unsuccessful reply leaves the cursor where it was, so the next fetch asks again.
        if (!response.isSuccessful) return@withLock
        // Sorted so that items are handled in sequence order.
        val items = response.body()?.items.orEmpty().sortedBy { it.seq }
        for (item in items) {
            if (!claim(rid, item.seq)) continue
            if (item.kind == "message") {
                inboundMutex.withLock { runCatching { openAndApply(item.sealedPayload) }.onFailure { Log.w(TAG, "rdv item dropped: ${it.message}") } }
            } else {
                // Non-message items are handed back to the socket's event stream for their own
                // listeners.
                webSocketClient.injectEvent(WebSocketEvent.RendezvousMessage(rid, item.seq, item.sealedPayload, item.kind))
            }
        }
        val last = items.maxOfOrNull { it.seq } ?: return@withLock
        // The cursor moves to the highest seq returned, including items skipped by claim.
        if (last > since) secureKeyStorage.setRendezvousCursor(rid, last)
        // Seen numbers that the cursor now covers are dropped from memory.
        rdvSeen[rid]?.removeIf { it <= last }
    }

    /**
     * Opens a sealed package, checks that the keys it names are the sender's published ones and
     * hands what it holds on: group envelopes to the group repository, 1:1 envelopes to [apply].
     */
    private suspend fun openAndApply(sealedJson: String) {
        // The package is opened to learn the sender before any content is decrypted.
        val sealed = messageEncryption.openSealedSenderFull(gson.fromJson(sealedJson, MessageEncryption.SealedSenderPackage::class.java))
        val sender = sealed.senderId
        // Own echoes and locally blocked senders are dropped without error.
        if (sender == myId() || secureKeyStorage.isBlockedLocal(sender)) return
        // The hex keys compare without regard to case; the Base64 key must match exactly.
        fun matches(k: PeerKeys?) = k != null && k.secpHex.equals(sealed.senderPublicKey, ignoreCase = true) && k.x25519B64 == sealed.senderX25519
        // The sender may have republished its keys since they were cached: ask once more.
        if (!matches(peerKeys(sender)) && !matches(peerKeys(sender, fresh = true))) {
            // Thrown to the caller, which logs the message and drops it.
            throw SecurityException("sealed keys are not ${sender.take(8)}'s published keys")
        }
        val content = messageEncryption.decryptMessageFromSealedSender(sealed)
        when (content.audience) {
            // Any other audience is ignored.
            AUDIENCE -> apply(sender, gson.fromJson(content.content, Envelope::class.java), content.timestamp)
            "group" -> {
                // The group repository gets the sender, the plain content and the content's
                // SHA-256 hex.
                groupRepository.get().handleInbound(sender, content.content, sha256Hex(content.content))
                // Members a group envelope brought in send their fan-out to mailboxes of their own.
                scope.launch { groupRepository.get().pollableMemberUserIds().filter { it != myId() }.forEach { p -> peerKeys(p)?.let { ensureSubscribed(p, it) } } }
            }
        }
    }

    /**
     * An unknown type becomes TEXT, and a timestamp of 0 or less becomes now; both callers check
     * env.id for null before calling.
     */
    private fun entityOf(env: Envelope, chatId: String, senderId: String, status: MessageStatus) = MessageEntity(
        id = env.id!!, chatId = chatId, senderId = senderId, content = env.text.orEmpty(),
        type = env.type?.takeIf { t -> MessageType.values().any { it.name == t } } ?: MessageType.TEXT.name,
        status = status.name, fileId = env.fileId, fileName = env.fileName, fileSize = env.fileSize, mimeType = env.mime,
        timestamp = Instant.ofEpochMilli(env.ts.takeIf { it > 0 } ?: System.currentTimeMillis()),
        replyToMessageId = env.replyTo, replyToSenderName = env.replyName, replyToContent = env.replyText, forwardedFromId = env.fwd,
    )

    private suspend fun apply(sender: String, env: Envelope, sentAt: Long) {
        // Every envelope from a deleted contact is dropped.
        if (deletedContacts.isDeleted(sender)) return
        // The chat is always the one with the sender, whatever the envelope says.
        val chatId = chatIdWith(sender)
        when (env.k) {
            KIND_MESSAGE, KIND_BLOCK -> {
                val id = env.id ?: return
                // Skips messages deleted here and ones already stored, so resends and replays are
                // not shown twice.
                if (deletedMessages.isDeleted(id) || messageDao.getMessageById(id) != null) return
                // The sender's own timestamp is kept; the sealed timestamp fills in when it is 0.
                val stamped = if (env.ts > 0) env else env.copy(ts = sentAt)
                // The file key arrives with the message and is saved so downloadFile can open the
                // file.
                env.fileId?.let { fileId -> env.fileKey?.let { secureKeyStorage.saveFileKey(fileId, it.toByteArray(Charsets.UTF_8)) } }
                val entity = entityOf(stamped, chatId, sender, MessageStatus.DELIVERED)
                // ensureChat raises the unread count for this incoming message.
                ensureChat(chatId, sender, entity.content, entity.timestamp, entity.type, sender, incoming = true)
                messageDao.insertMessage(entity)
                val message = entity.toDomain().copy(chatId = chatId, senderName = displayName(sender))
                _incomingMessages.emit(message)
                val avatar = runCatching { userDao.getUserById(sender)?.avatar }.getOrNull()
                // A failed notification does not undo the stored message.
                runCatching { notificationHelper.showMessageNotification(chatId, message.senderName ?: sender.take(8), entity.content, avatar, null) }
            }
            KIND_EDIT -> {
                val m = env.target?.let { messageDao.getMessageById(it) } ?: return
                // Only the original author can edit or delete a message.
                if (m.senderId != sender) return
                messageDao.updateMessageContent(m.id, env.text.orEmpty(), true)
                _incomingMessages.emit(m.copy(content = env.text.orEmpty(), isEdited = true).toDomain().copy(chatId = m.chatId))
            }
            KIND_DELETE -> {
                val m = env.target?.let { messageDao.getMessageById(it) } ?: return
                if (m.senderId != sender) return
                deleteMessageLocal(m.id)
                _remoteDeletions.emit(m.id)
            }
            KIND_PIN -> {
                val m = env.target?.let { messageDao.getMessageById(it) } ?: return
                // A pin is applied only to a message in the chat with the sender.
                if (m.chatId != chatId) return
                messageDao.updateMessagePinned(m.id, env.pinned == true)
                _incomingMessages.emit(m.copy(isPinned = env.pinned == true).toDomain().copy(chatId = m.chatId))
            }
            KIND_TIMER -> {
                // Negative values are stored as 0.
                val seconds = (env.ttl ?: 0).coerceAtLeast(0)
                timerPrefs.edit().putLong(chatId, seconds).apply()
                _timerUpdates.emit(Triple(sender, chatId, seconds))
            }
            KIND_WIPE -> {
                wipeLocal(chatId)
                _remoteWipes.emit(sender)
            }
            KIND_PROFILE -> {
                val card = env.profile ?: return
                // Example: firstName "A" with a blank lastName gives "A"; when both are blank, the
                // nickname is used.
                val name = listOfNotNull(card["firstName"], card["lastName"]).filter { it.isNotBlank() }.joinToString(" ")
                    .ifBlank { card["nickname"].orEmpty() }
                if (name.isNotBlank()) secureKeyStorage.saveUserDisplayName(sender, name)
                // Only a user who is already cached is updated; null card values keep the stored
                // ones.
                runCatching { userDao.getUserById(sender) }.getOrNull()?.let { u ->
                    userDao.updateUser(u.copy(
                        nickname = card["nickname"] ?: u.nickname, firstName = card["firstName"] ?: u.firstName,
                        lastName = card["lastName"] ?: u.lastName, bio = card["bio"] ?: u.bio, avatar = card["avatar"] ?: u.avatar,
                        updatedAt = Instant.now(),
                    ))
                }
                _profileUpdates.emit(sender)
            }
        }
    }

    /**
     * Lowercase hex of the SHA-256 of the UTF-8 bytes.
     */
    private fun sha256Hex(text: String) = MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }

    companion object {
        private const val TAG = "MessageRepository"
        private const val AUDIENCE = "message"
        /**
         * Ten minutes in milliseconds.
         */
        private const val KEY_TTL_MS = 10 * 60_000L
        /**
         * These kind strings are the k values sent in every envelope, so sender and receiver must
         * use the same ones.
         */
        private const val KIND_MESSAGE = "msg"
        private const val KIND_EDIT = "edit"
        private const val KIND_DELETE = "del"
        private const val KIND_PIN = "pin"
        private const val KIND_TIMER = "timer"
        private const val KIND_BLOCK = "block"
        private const val KIND_WIPE = "wipe"
        private const val KIND_PROFILE = "profile"

        /**
         * Each pair of hex digits becomes one byte.
         */
        private fun unhex(hex: String) = ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

        /** Whether [file] is a cached media file of the message [messageId] ("file_<id>.ext", "voice_<id>.m4a"). */
        @JvmStatic
        fun matchesFile(file: File, messageId: String): Boolean =
            file.isFile && file.name.substringAfter('_').substringBeforeLast('.') == messageId
    }
}
