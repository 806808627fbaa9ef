package com.tortara.app.data.repository

import android.util.Base64
import app.ui.compose.CallContactItem
import call.LocalDescriptionObserver
import call.RemoteDescriptionObserver
import call.signaling.ConferenceManager
import com.google.gson.Gson
import com.tortara.app.crypto.AesGcm
import com.tortara.app.crypto.MessageEncryption
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.crypto.amf.AmfManager
import com.tortara.app.crypto.mls.MlsManager
import com.tortara.app.data.local.dao.ChatDao
import com.tortara.app.data.local.dao.GroupDao
import com.tortara.app.data.local.dao.MessageDao
import com.tortara.app.data.local.entity.ChatEntity
import com.tortara.app.data.local.entity.GroupEntity
import com.tortara.app.data.local.entity.GroupMemberEntity
import com.tortara.app.data.local.entity.MessageEntity
import com.tortara.app.data.remote.api.BlobApi
import com.tortara.app.data.remote.api.BlobPutRequest
import com.tortara.app.data.remote.api.RendezvousApi
import com.tortara.app.data.remote.api.RendezvousSendRequest
import com.tortara.app.data.remote.api.UserApi
import com.tortara.app.data.remote.api.WebRtcApi
import com.tortara.app.data.remote.dto.IceServersResponseDto
import com.tortara.app.data.remote.dto.TsReportBody
import com.tortara.app.domain.model.Chat
import com.tortara.app.domain.model.DecryptedMessage
import com.tortara.app.domain.model.MessageStatus
import com.tortara.app.domain.model.MessageType
import com.tortara.app.domain.repository.ContactRepository
import com.tortara.app.domain.repository.FileRepository
import com.tortara.app.service.NotificationHelper
import java.io.File
import java.security.SecureRandom
import java.time.Instant
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription
import uniffi.typex_mls.Incoming

/**
 * One instance per injector, so every in-memory map and flow below is shared by all callers for
 * the life of the process.
 */
@Singleton
class GroupRepositoryImpl @Inject constructor(
    internal val mlsManager: MlsManager,
    internal val groupDao: GroupDao,
    private val messageDao: MessageDao,
    private val chatDao: ChatDao,
    private val messageEncryption: MessageEncryption,
    private val rendezvousApi: RendezvousApi,
    private val userApi: UserApi,
    private val fileRepository: FileRepository,
    private val contactRepository: dagger.Lazy<ContactRepository>,
    internal val secureKeyStorage: SecureKeyStorage,
    internal val blobApi: BlobApi,
    private val notificationHelper: NotificationHelper,
    private val lifecycleObserver: dagger.Lazy<com.tortara.app.util.AppLifecycleObserver>,
    internal val conferenceManager: ConferenceManager,
    private val webRtcApi: WebRtcApi,
    private val amfManager: AmfManager
) {

    internal val gson = Gson()
    internal val TAG = "GroupRepo"

    /**
     * With no replay, a value emitted while nobody collects is dropped; up to 4 undelivered values
     * can wait for slow collectors before tryEmit fails.
     */
    private val _groupFull = MutableSharedFlow<String>(extraBufferCapacity = 4)
    val groupFull: SharedFlow<String> = _groupFull.asSharedFlow()

    // Long-lived scope for group work started by this singleton.
    private val groupScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Caps how many fan-out sends run at once.
    internal val fanOutSemaphore = kotlinx.coroutines.sync.Semaphore(24)
    // Serializes the member-cap check and apply.
    private val memberCapMutex = Mutex()

    private val groupReadHw = java.util.concurrent.ConcurrentHashMap<String, Long>()

    /**
     * StateFlow keeps only the latest value and skips values equal to the current one, so two
     * identical frames in a row reach collectors once.
     */
    private val _groupAdded = MutableStateFlow<GroupAddedEvent?>(null)
    val groupAdded: StateFlow<GroupAddedEvent?> = _groupAdded.asStateFlow()

    private val _pendingJoins = MutableStateFlow<List<PendingJoin>>(emptyList())
    val pendingJoins: StateFlow<List<PendingJoin>> = _pendingJoins.asStateFlow()

    private val usernameCache = java.util.concurrent.ConcurrentHashMap<String, String>()

    private val _activeConference = MutableStateFlow<ActiveConference?>(null)
    val activeConference: StateFlow<ActiveConference?> = _activeConference.asStateFlow()

    private val _incomingConference = MutableStateFlow<IncomingConference?>(null)
    val incomingConference: StateFlow<IncomingConference?> = _incomingConference.asStateFlow()
    /**
     * Single calls are atomic, but iterating this set still needs a synchronized block on it.
     */
    private val confSeen: MutableSet<String> = java.util.Collections.synchronizedSet(HashSet())
    // userId -> (secp256k1 public key, X25519 public key)
    // per-conference signaling roster; fanOutCsig seals the envelope for every entry
    private val confRoster = ConcurrentHashMap<String, Pair<ByteArray, ByteArray>>()
    private val confNames = ConcurrentHashMap<String, String>()
    private val pendingConfRoster = ConcurrentHashMap<String, String>()
    /**
     * Unlike the concurrent maps around it, this map has no internal locking.
     */
    /** Join metadata for key packages we handed out, kept until the matching welcome arrives. */
    private val pendingJoinMeta = HashMap<String, Triple<String, String, String?>>() // memberHex -> (gid, name, requester)
    /** Key-package requests we sent, as "gid|userId", kept until the matching reply arrives. */
    private val pendingKeyPackageRequests: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /**
     * Insertion order is kept, so iteration visits the oldest entries first.
     */
    private val seenInbound = LinkedHashSet<String>()
    /**
     * Volatile makes a write visible to other threads at once but does not make a read-then-write
     * atomic.
     */
    @Volatile
    private var confGroupName: String? = null
    // Single tracked job so re-entering a group's call cancels the previous
    // outbound coroutines before new ones are started.
    private var confOutboundJob: Job? = null

    suspend fun getGroup(id: String): GroupEntity? = groupDao.getGroup(id)

    private suspend fun applyApp(
        groupId: String,
        app: GroupApp,
        fallbackMid: String,
        nameHint: String? = null
    ) {
        // Re-queried on each call, so it reflects the role stored at that moment.
        suspend fun senderIsAdmin(): Boolean =
            applyAppSenderIsAdmin(groupId, app)

        // The sender field must name a member of the user who sent the envelope (nameHint): a
        // message under another user's member id is dropped, so no one acts as someone else.
        if (groupDao.getMember(groupId, app.sender)?.realUserId.let { it != null && it != nameHint }) return

        if (nameHint != null) {
            // Name resolution failures are swallowed so the message itself is still applied.
            runCatching { resolveAndPersistName(groupId, app.sender, nameHint) }
        }

        // Keep the sender's display name in sync with what the message carries.
        val name = app.name?.takeUnless { it.isBlank() }
        if (name != null) {
            val member = groupDao.getMember(groupId, app.sender)
            if (member != null && member.displayName != name) {
                groupDao.upsertMember(member.copy(displayName = name))
            }
        }

        // Message ids are namespaced with "grp:" so that "del" can find them by the same prefix.
        val messageId = "grp:" + (app.mid ?: fallbackMid)
        when (app.t) {
            "msg" -> {
                val content = app.content ?: return
                val frank = frankFromInbound(groupId, content, app)
                storeLocalMessage(groupId, app.sender, content, false, messageId, frank)
            }
            "file" -> {
                val myId = groupDao.getGroup(groupId)?.myMemberId
                // A per-recipient blob keyed by our own member id wins over the shared fileId;
                // with neither, nothing is stored.
                val fileId = app.blobs?.get(myId) ?: app.fileId ?: return
                app.fileKey?.let { key ->
                    runCatching { secureKeyStorage.saveFileKey(fileId, b64d(key)) }
                }
                // An unknown or missing msgType falls back to FILE instead of throwing.
                val type = runCatching { MessageType.valueOf(app.msgType ?: "FILE") }
                    .getOrDefault(MessageType.FILE)
                storeLocalFileMessage(
                    groupId, app.sender, type, fileId, app.fileName, app.fileSize, app.mimeType,
                    false, messageId
                )
            }
            "del" -> {
                val content = app.content ?: return
                val targetId = "grp:$content"
                // Deleting a message that is not stored locally is a no-op.
                val message = messageDao.getMessageById(targetId) ?: return
                // Admins may delete any message, others only their own.
                if (senderIsAdmin() || message.senderId == app.sender) {
                    messageDao.deleteMessage(targetId)
                }
            }
            "rename" -> {
                if (senderIsAdmin()) {
                    val content = app.content ?: return
                    groupDao.setName(groupId, content, System.currentTimeMillis())
                }
            }
            "avatar" -> {
                if (senderIsAdmin()) {
                    groupDao.setAvatar(groupId, app.content, System.currentTimeMillis())
                }
            }
            "showident" -> {
                if (senderIsAdmin()) {
                    // A missing or unparseable flag counts as true, since toBoolean only accepts
                    // "true".
                    groupDao.setShowSenderIdentity(groupId, app.content?.toBoolean() ?: true)
                }
            }
            "role" -> {
                if (senderIsAdmin()) {
                    val content = app.content ?: return
                    // Expects exactly "memberId|role"; any other number of parts is ignored.
                    val parts = content.split("|")
                    if (parts.size == 2) {
                        groupDao.setMemberRole(groupId, parts[0], parts[1])
                        // Our own role also goes on the group row, which the admin checks read.
                        if (parts[0] == groupDao.getGroup(groupId)?.myMemberId) groupDao.setMyRole(groupId, parts[1])
                    }
                }
            }
            "read" -> {
                val readUpTo = app.content?.toLongOrNull() ?: return
                val key = groupId + "|" + app.sender
                // Only ever raises the stored value, so a late or replayed lower "read" never
                // moves a sender's mark backwards.
                groupReadHw[key] = maxOf(groupReadHw[key] ?: 0L, readUpTo)
                markOutgoingReadByAll(groupId)
            }
            "leave" -> groupDao.deleteMember(groupId, app.sender)
            "close" -> {
                if (senderIsAdmin()) {
                    // Only an admin's close wipes the group locally; others' close messages are
                    // ignored.
                    wipeLocal(groupId)
                }
            }
            "profile" -> Unit
        }
    }

    private fun b64d(s: String): ByteArray {
        // Accepts URL-safe alphabet and stray whitespace by mapping '-' to '+' and '_' to '/'
        // before standard decoding.
        val t = s.trim().replace(" ", "").replace("-", "+").replace("_", "/").replace("\n", "").replace("\r", "")
        // Padding example: a 6-character body gets 2 '=' appended, and a body whose length is a
        // multiple of 4 gets none.
        return Base64.decode(t + "=".repeat((4 - t.length % 4) % 4), Base64.DEFAULT)
    }

    internal fun b64e(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    private suspend fun applyAppSenderIsAdmin(groupId: String, app: GroupApp): Boolean =
        groupDao.getMember(groupId, app.sender)?.role == "ADMIN"

    private fun applyConfRoster(json: String?) {
        json ?: return
        val myOn = secureKeyStorage.getUserId()
        runCatching {
            // Our own entry is skipped so we never hold ourselves in the roster. A malformed entry
            // aborts the rest silently, but entries applied before it stay.
            gson.fromJson(json, Array<ConfRosterEntry>::class.java).forEach { m ->
                if (m.u == myOn) return@forEach
                // The pair is stored as (secp256k1, X25519). buildConfRosterJson reads it in that
                // order, so both sides must change together.
                confRoster[m.u] = unhex(m.s) to unhex(m.x)
                m.n?.let { confNames[m.u] = it }
            }
        }
    }

    private suspend fun applyRosterBundle(groupId: String, json: String) {
        // A bundle that fails to parse is ignored as a whole, and no member rows change.
        val entries = runCatching { gson.fromJson(json, Array<RosterEntry>::class.java).toList() }.getOrNull() ?: return
        val mySid = groupDao.getGroup(groupId)?.myMemberId
        entries.forEach { e ->
            if (e.memberId == mySid) return@forEach
            val existing = groupDao.getMember(groupId, e.memberId)
            groupDao.upsertMember(
                (existing ?: GroupMemberEntity(groupId, e.memberId, addedAtMs = System.currentTimeMillis()))
                    .copy(
                        role = e.role,
                        displayName = e.name ?: existing?.displayName ?: contactName(e.userId),
                        realUserId = e.userId,
                        x25519Pub = e.x25519,
                        secpPub = e.secp,
                    )
            )
        }
    }

    private suspend fun beginAndInvite(groupId: String, withVideo: Boolean, mySid: String) {
        // 16 random bytes give a 32-character hex conference id.
        val cid = hex(ByteArray(16).also { SecureRandom().nextBytes(it) })
        // Local media and conference state are set up before the invite goes out, so early replies
        // find a wired conference.
        beginConference(groupId, cid, withVideo)
        fanOutCsig(
            Env(
                kind = "csig", gid = groupId, callId = cid, csig = "invite",
                vid = withVideo,
                name = mySid, roster = buildConfRosterJson(), ts = System.currentTimeMillis()
            )
        )
    }

    private suspend fun beginConference(groupId: String, conferenceId: String, withVideo: Boolean) {
        conferenceManager.iceServers = fetchIceServers()
        conferenceManager.initFactory()
        conferenceManager.factory?.let { f ->
            if (conferenceManager.audioTrack == null) {
                val c = MediaConstraints().apply {
                    mandatory += MediaConstraints.KeyValuePair("googEchoCancellation", "true")
                    mandatory += MediaConstraints.KeyValuePair("googAutoGainControl", "true")
                    mandatory += MediaConstraints.KeyValuePair("googNoiseSuppression", "true")
                    mandatory += MediaConstraints.KeyValuePair("googHighpassFilter", "true")
                }
                conferenceManager.audioSource = f.createAudioSource(c)
                conferenceManager.audioTrack = f.createAudioTrack("conf_audio0", conferenceManager.audioSource).apply { setEnabled(true) }
            }
        }
        if (withVideo) conferenceManager.startLocalVideo()
        // The active conference is published only after the local tracks exist.
        _activeConference.value = ActiveConference(groupId, conferenceId, withVideo)
        wireConferenceOutbound(groupId, conferenceId)
    }

    private suspend fun broadcastProfile(groupId: String) {
        val my = secureKeyStorage.getNickname() ?: return
        // A failed profile send is swallowed so it cannot break the caller.
        runCatching { sendControl(groupId, "profile", my) }
    }

    private fun buildConfRosterJson(): String {
        val list = ArrayList<ConfRosterEntry>()
        val myOn = secureKeyStorage.getUserId(); val myX = secureKeyStorage.getX25519PublicKey(); val myS = secureKeyStorage.getSecp256k1PublicKey()
        if (myOn != null && myX != null && myS != null)
            list += ConfRosterEntry(myOn, hex(myX), hex(myS), secureKeyStorage.getNickname())
        // The stored pair is (secp, x), so it is swapped here to match the entry's (x, s) field
        // order used for our own entry.
        confRoster.forEach { (on, pair) -> list += ConfRosterEntry(on, hex(pair.second), hex(pair.first), confNames[on]) }
        return gson.toJson(list)
    }

    private suspend fun buildRosterBundle(groupId: String): List<RosterEntry> =
        groupDao.getMembers(groupId)
            .mapNotNull { member ->
                val realUserId = member.realUserId ?: return@mapNotNull null
                // Members missing realUserId or either public key are dropped from the roster
                // instead of failing the whole bundle.
                val x25519Pub = member.x25519Pub ?: return@mapNotNull null
                val secpPub = member.secpPub ?: return@mapNotNull null
                RosterEntry(
                    memberId = member.memberId,
                    userId = realUserId,
                    x25519 = x25519Pub,
                    secp = secpPub,
                    name = member.displayName,
                    role = member.role,
                )
            }

    /**
     * Update the chats row so the chat list shows the latest message in a group.
     * For incoming messages, increments unreadCount and fires a notification.
     * Failures of each step are ignored.
     */
    private suspend fun bumpGroupChatRow(
        groupId: String,
        senderId: String,
        text: String,
        type: MessageType,
        fromSelf: Boolean,
    ) {
        // The "grp:" prefix keeps group chat ids apart from other chat rows. ensureChatRow builds
        // the same id, so both must change together.
        val chatId = "grp:$groupId"
        // Each step is wrapped on its own, so a failed last-message update still lets the unread
        // bump and the notification run.
        runCatching {
            chatDao.updateLastMessage(
                chatId,
                text,
                System.currentTimeMillis(),
                type.name,
                senderId,
                fromSelf,
            )
        }
        // Messages sent by this device never raise the unread count or post a notification.
        if (!fromSelf) {
            runCatching { chatDao.incrementUnreadCount(chatId) }
            runCatching {
                val group = groupDao.getGroup(groupId)
                // Blank display names fall through to the contact name, then the group name, then
                // "Group". The member is looked up twice, once for displayName and once for
                // realUserId.
                val senderName = groupDao.getMember(groupId, senderId)?.displayName?.takeIf { it.isNotBlank() }
                    ?: contactName(groupDao.getMember(groupId, senderId)?.realUserId)
                    ?: group?.name
                    ?: "Group"
                notificationHelper.showMessageNotification(
                    chatId = chatId,
                    senderName = senderName,
                    messageText = text,
                    avatarPath = group?.avatar,
                    avatarName = group?.name,
                )
            }
        }
    }

    private suspend fun contactName(contactId: String?): String? {
        if (contactId == null) return null
        // Contact lookup errors become null, so name resolution falls back instead of throwing.
        return runCatching { contactRepository.get().getContactById(contactId)?.displayName }
            .getOrNull()
            ?.takeIf { it.isNotBlank() }
    }

    /**
     * Resolve the best display label for a group member.
     *
     * Priority (highest first):
     *   1. own nickname for `selfUserId`,
     *   2. stored `displayName` unless blank or a raw ID,
     *   3. a readable contact display name via `realUserId`,
     *   4. short fallback derived from `memberId` (first 8 chars).
     */
    private suspend fun displayNameFor(
        member: GroupMemberEntity,
        selfUserId: String?,
    ): String {
        // Our own row always shows the local nickname, or "Вы" if none is set, and never the
        // stored name.
        if (member.realUserId == selfUserId) {
            return secureKeyStorage.getNickname() ?: "Вы"
        }
        // A stored name is skipped when looksLikeRawId says it is just an identifier, so a
        // readable contact name can win.
        val stored = member.displayName?.takeIf {
            it.isNotBlank() && !looksLikeRawId(it, member)
        }
        if (!stored.isNullOrBlank()) return stored

        contactName(member.realUserId)?.let { return it }

        // For example, a memberId of "a1b2c3d4e5f6" shows as "a1b2c3d4". Shorter ids are used
        // whole.
        return member.memberId.take(8)
    }

    /**
     * Ensure a chat row for `grp:<groupId>` exists.
     */
    private suspend fun ensureChatRow(groupId: String) {
        val chatId = "grp:$groupId"
        // An existing row is left untouched, so the name is only taken from the group on first
        // creation.
        if (chatDao.getChatById(chatId) != null) return
        val group = groupDao.getGroup(groupId)
        val name = group?.name ?: "Группа"
        chatDao.insertChat(
            ChatEntity(
                id = chatId,
                type = "GROUP",
                name = name,
                createdAt = Instant.now(),
                lastMessageAt = Instant.now(),
            ),
        )
    }

    /** Fan out a sealed [Env] to every conference participant in the roster. */
    private suspend fun fanOutCsig(env: Env) {
        for ((peer, _) in confRoster) {
            sealCsig(peer, env)
        }
    }

    /** Roster-targeted MLS fan-out: send the MLS payload to each group member (minus the
     *  sender) that has a real user id. Empty roster → no-op. */
    internal suspend fun fanOutMls(
        groupId: ByteArray,
        mlsMessage: ByteArray,
        senderId: String,
        groupInfo: String? = null,
    ) {
        val groupIdHex = hex(groupId)
        val env = Env(gid = groupIdHex, kind = "mls", mls = b64e(mlsMessage), roster = groupInfo)
        val members = groupDao.getMembers(groupIdHex)
        // Excluding the sender avoids echoing the message back; the null filter is what makes the
        // later !! safe.
        val recipients = members.filter { it.memberId != senderId && it.realUserId != null }
        fanOutMls(recipients, env)
    }

    /**
     * Fetch WebRTC ICE servers from the backend, one IceServer per URL.
     * Returns an empty list on an unsuccessful response or any failure.
     */
    private suspend fun fetchIceServers(): List<PeerConnection.IceServer> = runCatching {
        val response = webRtcApi.getIceServers()
        val body: IceServersResponseDto? = response.body()
        // Both the HTTP status and the body's success flag must hold; a missing body or
        // success=false yields an empty list.
        if (response.isSuccessful && body?.success == true) {
            val servers = body.getAllIceServers()
            // A DTO with several URLs becomes several IceServer entries sharing the same username
            // and credential, e.g. two URLs give two servers.
            servers.flatMap { dto ->
                dto.urls.map { url ->
                    val builder = PeerConnection.IceServer.builder(url)
                    dto.username?.let { builder.setUsername(it) }
                    dto.credential?.let { builder.setPassword(it) }
                    builder.createIceServer()
                }
            }
        } else {
            emptyList()
        }
    }.getOrDefault(emptyList())

    /** First-sighting gate: true only the first time this appMid is seen. */
    private fun firstSeenInbound(appMidB64: String): Boolean = synchronized(seenInbound) {
        val first = seenInbound.add(appMidB64)
        // LinkedHashSet iterates in insertion order, so removing the first element evicts the
        // oldest appMid; at most one is dropped per call, keeping the size at 1000.
        if (first && seenInbound.size > 1000) seenInbound.iterator().let { it.next(); it.remove() }
        first
    }

    /** Build the local frank row by verifying the franking tag with the receiver recipe.
     *  Returns null (never throws) when fields are absent, the tag fails or an error occurs. */
    private suspend fun frankFromInbound(conf: String, appMidB64: String, app: GroupApp): FrankRow? = runCatching {
        // Any missing franking field makes the whole message unfrankable, so the result is null
        // rather than a partial row.
        val digestB64 = app.fk ?: return@runCatching null
        val cipherB64 = app.fc ?: return@runCatching null
        val sigB64 = app.fs ?: return@runCatching null
        val secretB64 = app.aps ?: return@runCatching null
        val digest = b64d(digestB64); val cipher = b64d(cipherB64)
        val signature = b64d(sigB64); val appSecret = b64d(secretB64)
        // The conference hex id is converted back to the raw MLS group id before exporting 64
        // bytes under the receive label.
        val amfRcvSeed = mlsManager.exportSecret(unhex(conf), "typex-amf-rcv-v1", 64u)
        // Receiver-side check against the exported receive secret.
        val trusted = amfManager.verify(amfRcvSeed, appSecret, appMidB64.toByteArray(), cipher, digest, signature)
        // A missing version falls back to "v1".
        if (trusted) FrankRow(digest, cipher, signature, appSecret, app.jk ?: "v1") else null
    }.getOrNull()

    private fun guessMime(uri: String): String {
        // A uri without a dot gives an empty extension and falls to application/octet-stream;
        // matching ignores case, so "PHOTO.JPG" maps to image/jpeg.
        val ext = uri.substringAfterLast('.', "").lowercase()
        return when (ext) {
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "gif" -> "image/gif"
            "webp" -> "image/webp"
            "mp3" -> "audio/mpeg"
            "ogg", "opus" -> "audio/ogg"
            "m4a" -> "audio/mp4"
            "wav" -> "audio/wav"
            "mp4" -> "video/mp4"
            "webm" -> "video/webm"
            "mov" -> "video/quicktime"
            "pdf" -> "application/pdf"
            else -> "application/octet-stream"
        }
    }

    private suspend fun handleConferenceSignal(fromA: String, env: Env) {
        val cid = env.callId ?: return
        // Drop stale signals older than 90 s.
        val ts = env.ts
        if (ts != null && System.currentTimeMillis() - ts.toLong() > 90_000L) return
        val eventKind = env.csig ?: return
        when (eventKind) {
            "invite" -> {
                val active = _activeConference.value?.callId
                if (active == cid) return // already in this call
                pendingConfRoster[cid] = env.roster.orEmpty()
                applyConfRoster(env.roster)
                if (env.autoJoin == true) {
                    if (confSeen.add(cid)) joinConference(env.gid, cid, env.vid == true)
                    return
                }
                if (!confSeen.add(cid)) return
                val gid = env.gid
                val name = groupDao.getGroup(gid)?.name ?: env.name ?: contactName(fromA) ?: fromA.take(8)
                _incomingConference.value = IncomingConference(
                    gid, cid, fromA, env.vid == true, name)
                if (!isAppInForeground()) {
                    try { notificationHelper.showConferenceIncomingNotification(gid, name, env.vid == true) }
                    catch (e: Throwable) {}
                }
            }
            "join" -> {
                val ac = _activeConference.value ?: return
                if (ac.callId != cid) return
                // Deterministic tie-break on user ids decides which side creates the offer.
                val self = secureKeyStorage.getUserId()
                if (self == null) return
                val preexisting = fromA in conferenceManager.peers.keys.toSet()
                conferenceManager.createPeer(fromA, self < fromA)
                if (!preexisting) sealCsig(
                    fromA,
                    Env(gid = ac.gid, kind = "csig", callId = cid, csig = "join", ts = System.currentTimeMillis())
                )
            }
            "leave" -> {
                conferenceManager.peers.remove(fromA)?.closeConnection()
                conferenceManager.roomStates.update { it - fromA }
            }
            "offer" -> {
                val sdp = env.sdp ?: return
                val desc = SessionDescription(SessionDescription.Type.OFFER, sdp)
                if (!conferenceManager.peers.containsKey(fromA)) conferenceManager.createPeer(fromA, false)
                val p = conferenceManager.peers[fromA] ?: return
                val pc = p.peerConnection ?: return
                if (desc.description.isNullOrEmpty()) return
                val state = pc.signalingState()
                if (state == PeerConnection.SignalingState.HAVE_REMOTE_OFFER) return
                if (state == PeerConnection.SignalingState.HAVE_LOCAL_OFFER) {
                    if (!p.answerer) return
                    // Offer collision: roll back our local offer before applying the remote one.
                    val observer = LocalDescriptionObserver(p, desc, 1)
                    pc.setLocalDescription(observer, SessionDescription(SessionDescription.Type.ROLLBACK, ""))
                    return
                }
                p.peerConnection?.setRemoteDescription(RemoteDescriptionObserver(p, 0), desc)
            }
            "answer" -> {
                val sdp = env.sdp ?: return
                val desc = SessionDescription(SessionDescription.Type.ANSWER, sdp)
                val p = conferenceManager.peers[fromA] ?: return
                val pc = p.peerConnection ?: return
                if (desc.description.isNullOrEmpty()) return
                if (pc.signalingState() == PeerConnection.SignalingState.STABLE) return
                pc.setRemoteDescription(RemoteDescriptionObserver(p, 1), desc)
            }
            "ice" -> {
                val ice = env.ice ?: return
                try {
                    val cand = gson.fromJson(ice, Map::class.java) as Map<String, Any>
                    val candidate = IceCandidate(
                        cand["sdpMid"] as? String ?: "",
                        (cand["sdpMLineIndex"] as? Double)?.toInt() ?: 0,
                        cand["candidate"] as? String ?: "")
                    conferenceManager.addIceCandidate(fromA, candidate)
                } catch (e: Throwable) {}
            }
            "roster" -> applyConfRoster(env.roster)
        }
    }

    private suspend fun handleInvite(from: String, env: Env) {
        val m = env.forMemberId ?: return
        val wb = env.welcome ?: return
        val bytes = b64d(wb) ?: return
        val gidBytes = try { mlsManager.completeJoin(unhex(m), bytes) } catch (e: Throwable) { null }
        val gid = gidBytes ?: return
        val gidHex = hex(gid)
        val meta = pendingJoinMeta.remove(m)
        val now = System.currentTimeMillis()
        val group = GroupEntity(
            gid = gidHex,
            name = env.name ?: meta?.second ?: "Group",
            createdAtMs = now,
            mode = "PEER",
            myMemberId = m,
            myRole = "MEMBER",
            updatedAtMs = now
        )
        groupDao.upsertGroup(group)
        refreshRoster(gid)
        val rosterRaw = env.roster
        if (rosterRaw != null) applyRosterBundle(gidHex, rosterRaw)
        // Group avatar sent along with the invite, if any.
        val avatar = env.avatar?.takeUnless { it.isBlank() }
        if (avatar != null) groupDao.setAvatar(gidHex, avatar, now)
        broadcastProfile(gidHex)
        if (isAppInForeground()) {
            _groupAdded.value = GroupAddedEvent(gidHex, group.name)
        } else {
            try { notificationHelper.showGroupAddedNotification(gidHex, group.name) } catch (e: Throwable) {}
        }
    }

    /** An admin saw a join request. Queue it for manual approval.
     *  Deduplicates by (gid, joinerUserId). The name comes from the request if it is not blank,
     *  else from the contact book, else a short id. A notification fires only while the app
     *  isn't in the foreground. */
    private suspend fun handleJoinRequest(joinerUserId: String, env: Env) {
        val group = groupDao.getGroup(env.gid) ?: return
        // Only admins queue requests; unknown groups were dropped above.
        if (group.myRole != "ADMIN") return
        if (groupDao.getMembers(env.gid).any { it.realUserId == joinerUserId }) return // already a member
        // Blank names from the request fall through too, so an empty or whitespace name never
        // reaches the list or the notification.
        val name = env.name?.takeIf { it.isNotBlank() }
            ?: contactName(joinerUserId)
            ?: joinerUserId.take(8)
        val pending = PendingJoin(env.gid, group.name, joinerUserId, name)
        val current = _pendingJoins.value
        // The read-check-write on the state flow is not atomic, so two concurrent calls for the
        // same joiner could both pass this check and queue duplicates.
        if (current.any { it.gid == pending.gid && it.joinerUserId == pending.joinerUserId }) return
        _pendingJoins.value = current + pending
        // runCatching keeps a notification failure from undoing the join request, which is already
        // queued above.
        if (!isAppInForeground()) runCatching { notificationHelper.showGroupJoinRequestNotification(env.gid, name, group.name) }
    }

    // The handling of a key package reply
    // that adds a member to a group, seals the welcome to the inbox and fans out the commit.
    private suspend fun handleKeyPackageReply(userId: String, env: Env) {
        val gidHex = env.gid
        val gid = unhex(gidHex)
        val kpB64 = env.keyPackage ?: return
        val keyPackage = b64d(kpB64) ?: return
        val memberId = env.memberId ?: return
        if (!mlsManager.hasGroup(gid)) return
        if (!pendingKeyPackageRequests.remove("$gidHex|$userId")) return
        // Check cap + add + commit under lock so two concurrent replies
        // can't both pass the check against the same stale snapshot.
        val commitBundleAndName = memberCapMutex.withLock {
            // Skip users who are already members of the group
            if (groupDao.getMembers(gidHex).any { it.realUserId == userId }) return
            if (isGroupFull(gidHex)) return
            val pk = peerKeys(userId) ?: return
            val cb = mlsManager.addMembers(gid, listOf(keyPackage)) ?: return
            val senderName = env.name ?: contactName(userId)
            val leaf = mlsManager.members(gid).firstOrNull { hex(it.identity) == memberId }?.leafIndex ?: -1
            groupDao.upsertMember(GroupMemberEntity(gidHex, memberId, "MEMBER", senderName, leafIndex = leaf, realUserId = userId, x25519Pub = hex(pk.second), secpPub = hex(pk.first), addedAtMs = System.currentTimeMillis()))
            cb to (pk to senderName)
        }
        val pk = commitBundleAndName.second.first
        val group = groupDao.getGroup(gidHex)
        val rosterJson = gson.toJson(buildRosterBundle(gidHex))
        fanOutMls(gid, commitBundleAndName.first.commit, memberId, rosterJson)
        sealToInbox(userId, pk, Env(gid = gidHex, kind = "invite", welcome = b64e(commitBundleAndName.first.welcome), forMemberId = memberId, name = group?.name, roster = rosterJson, avatar = group?.avatar))
        groupDao.setEpoch(gidHex, mlsManager.epoch(gid), System.currentTimeMillis())
        broadcastProfile(gidHex)
    }

    /**
     * Any failure while reading the lifecycle observer is treated as being in the background.
     */
    internal fun isAppInForeground(): Boolean =
        try { lifecycleObserver.get().inForeground } catch (t: Throwable) { false }

    /**
     * A group counts as full at 20 stored members or more, for example 20 rows for the gid.
     */
    private suspend fun isGroupFull(gid: String) = groupDao.getMembers(gid).size >= 20

    /**
     * True when the given name is just the first 8 characters of the member's memberId or realUserId,
     * compared case-insensitively after trimming.
     */
    private fun looksLikeRawId(name: String, entity: GroupMemberEntity): Boolean {
        val cleaned = name.trim().lowercase()
        // For example, "AbCd1234 " matches a memberId that starts with "abcd1234".
        if (cleaned == entity.memberId.take(8).lowercase()) return true
        if (entity.realUserId != null && cleaned == entity.realUserId.take(8).lowercase()) return true
        return false
    }

    /**
     * Each byte becomes two lowercase hex digits, so [0x0a, 0xff] gives "0aff".
     */
    internal fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

    private fun isAdmin(group: GroupEntity?) = group?.myRole == "ADMIN"

    /** Answers a key package request: prepares a join ticket and sends the key package back to the requester. */
    private suspend fun handleKeyPackageRequest(sender: String, env: Env) {
        val ticket = mlsManager.prepareJoin()
        // A sender with no known keys gets no reply, but a join ticket has already been prepared.
        val keys = peerKeys(sender) ?: return
        val nickname = secureKeyStorage.getNickname()
        // Keyed by the hex memberId, so a later request that produces the same memberId replaces
        // the earlier entry; a missing name is stored as "Group".
        pendingJoinMeta[hex(ticket.memberId)] = Triple(env.gid, env.name ?: "Group", sender)
        val reply = Env(
            gid = env.gid,
            kind = "kpres",
            keyPackage = b64e(ticket.keyPackage),
            memberId = hex(ticket.memberId),
            name = nickname,
        )
        sealToInbox(sender, keys, reply)
    }

    /** Processes an incoming MLS message for a group we belong to. */
    private suspend fun handleMls(sender: String, env: Env, ts: String) {
        val gid = unhex(env.gid)
        if (!mlsManager.hasGroup(gid)) return
        val mlsB64 = env.mls ?: return
        val mlsBytes = b64d(mlsB64) ?: return
        // Checked a second time after decoding, so a group that is no longer present on this
        // device is dropped before processing.
        if (!mlsManager.hasGroup(gid)) {
            env.gid.take(8)
            return
        }
        // Any failure while processing drops the message without updating state, so one bad
        // message cannot stop later ones.
        val res = try { mlsManager.processIncoming(gid, mlsBytes) } catch (t: Throwable) {
            t.message; return
        }
        res::class.simpleName
        when (res) {
            is Incoming.Application -> {
                // Plaintext that is not valid GroupApp JSON is ignored.
                val app = try { gson.fromJson(String(res.plaintext), GroupApp::class.java) } catch (t: Throwable) {
                    null
                } ?: return
                app.t
                app.sender.take(8)
                app.name
                val gid = env.gid
                applyApp(gid, app, ts, sender)
            }
            is Incoming.CommitApplied -> {
                refreshRoster(gid)
                env.roster?.let { applyRosterBundle(env.gid, it) }
                // The epoch is stored only after a commit is applied, so the stored value follows
                // the MLS state.
                groupDao.setEpoch(env.gid, mlsManager.epoch(gid).toLong(), System.currentTimeMillis())
                broadcastProfile(env.gid)
            }
            is Incoming.CommitRejected -> {
                // A rejected commit is reported on the group-full stream.
                env.gid.take(8)
                _groupFull.emit(env.gid)
            }
            else -> Unit
        }
    }

    // Marks own sent group messages as READ up to the highest read high-water mark reported by any
    // other member of the group.
    private suspend fun markOutgoingReadByAll(honeymoonsId: String) {
        val group = groupDao.getGroup(honeymoonsId) ?: return
        val me = group.myMemberId ?: return
        val others = groupDao.getMembers(honeymoonsId).map { it.memberId }.filter { it != me }
        if (others.isEmpty()) return
        // Highest mark across all other members, so one reader is enough to mark a message READ; a
        // missing entry counts as 0 and nothing is marked while every mark is 0.
        val hw = others.maxOf { groupReadHw["$honeymoonsId|$it"] ?: 0L }
        if (hw <= 0L) return
        val outgoing = runCatching {
            // Only the 500 messages this call returns are checked; others in the chat keep their
            // status.
            messageDao.getMessagesByChatIdWithLimit("grp:$honeymoonsId", 500)
        }.getOrNull() ?: return
        for (m in outgoing) {
            // Only own messages at or before the mark change; ones already READ are skipped, and a
            // failed update is swallowed so the rest still get marked.
            if (m.senderId == me && m.status != "READ" && m.timestamp.toEpochMilli() <= hw) {
                try { messageDao.updateMessageStatus(m.id, "READ") } catch (_: Throwable) {}
            }
        }
    }

    // A user's published keys from the server as (public key, X25519 public key); null on any failure.
    internal suspend fun peerKeys(memberRealUserId: String): Pair<ByteArray, ByteArray>? = try {
        val response = userApi.getUserKeys(memberRealUserId)
        val k = response.body()
        if (response.isSuccessful && k != null) Pair(
            unhex(k.publicKey), b64d(k.x25519PublicKey)
        ) else null
    } catch (_: Exception) { null }

    // Keys stored on the member row, or null if either one is missing.
    private fun memberKeysEntity(e: GroupMemberEntity): Pair<ByteArray, ByteArray>? {
        val x = e.x25519Pub ?: return null
        val s = e.secpPub ?: return null
        // Both keys are stored as hex here, while peerKeys decodes the X25519 key from Base64.
        return Pair(unhex(s), unhex(x))
    }

    // Adds a member row for every MLS group member that is not stored locally yet and drops the
    // rows of members the MLS group no longer holds (removed by a commit).
    private suspend fun refreshRoster(g: ByteArray) {
        val gid = hex(g)
        val live = runCatching { mlsManager.members(g) }.getOrNull() ?: return
        for (m in live) {
            val mid = hex(m.identity)
            // Existing rows are never overwritten, so stored names and keys survive a roster
            // refresh.
            if (groupDao.getMember(gid, mid) == null) {
                groupDao.upsertMember(
                    GroupMemberEntity(
                        gid = gid, memberId = mid,
                        leafIndex = m.leafIndex,
                        addedAtMs = System.currentTimeMillis()
                    )
                )
            }
        }
        groupDao.getMembers(gid).filter { row -> live.none { hex(it.identity) == row.memberId } }.forEach { groupDao.deleteMember(gid, it.memberId) }
    }

    /**
     * Wall-clock millis plus a random long, e.g. "1700000000000-42", so ids from the same
     * millisecond still differ.
     */
    private fun newMid(): String = "${System.currentTimeMillis()}-${java.security.SecureRandom().nextLong()}"

    // Resolves a verified sender's display name (contact name first, then server username) and
    // persists it on the member row when it changed.
    private suspend fun resolveAndPersistName(
        honeymoonsId: String,
        senderMemberId: String,
        vouchedRealUserId: String?
    ) {
        // No verified sender: a name can't be bound to an unknown key.
        if (vouchedRealUserId == null) {
            senderMemberId.take(8)
            return
        }
        val member = groupDao.getMember(honeymoonsId, senderMemberId) ?: return
        val existing = member.displayName
        // Skips a lookup only when the stored name belongs to the same verified user and isn't a
        // raw id.
        if (member.realUserId == vouchedRealUserId && existing != null
            && !existing.isBlank() && !looksLikeRawId(existing, member)) return  // resolved before

        val resolved = contactName(vouchedRealUserId) ?: serverUsername(vouchedRealUserId)
        senderMemberId.take(8)
        vouchedRealUserId.take(8)
        if (resolved == null) return
        // Writes only on a real change, so repeated messages from one sender don't rewrite the
        // row.
        if (member.displayName == resolved && member.realUserId == vouchedRealUserId) return
        groupDao.upsertMember(member.copy(displayName = resolved, realUserId = vouchedRealUserId))
    }

    // Invite handle: "grpinv" prefix followed by URL-safe Base64 JSON; null if malformed or incomplete.
    private fun parseInviteHandle(handle: String): InviteHandleData? = try {
        // Leading and trailing whitespace is trimmed before the prefix is removed; decoding
        // expects no padding and no line breaks.
        val blob = Base64.decode(handle.trim().removePrefix("grpinv"), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        
        val jsonMap = String(blob, Charsets.UTF_8)
        val data = gson.fromJson(jsonMap, InviteHandleData::class.java)
        // Any blank required field rejects the whole handle, the same as a decode or parse
        // failure.
        if (data == null || data.g.isBlank() || data.u.isBlank() || data.x.isBlank() || data.s.isBlank()) null else data
    } catch (_: Throwable) { null }

    // Seals a control envelope for one peer. An invite is posted to the peer's inbox and to its
    // rendezvous id, retried until either post succeeds or the attempts run out; any other
    // control goes once to the peer's rendezvous id. Failures are swallowed.
    internal suspend fun sealCsig(peerId: String, env: Env) {
        // The cached roster entry wins over a fresh lookup. With no keys for the peer, nothing is
        // sent.
        val keys = confRoster[peerId] ?: peerKeys(peerId)
        if (keys == null) {
            return
        }
        if (env.csig == "invite") {
            var done = false
            var attempt = 0
            while (!done && attempt < CONTROL_POST_ATTEMPTS) {
                // Both posts run on every round, even after the inbox post succeeds, so a peer may
                // get the same invite twice; receivers should tolerate duplicates.
                val inboxOk = runCatching { sealToInbox(peerId, keys, env) }.getOrDefault(false)
                val peerOk = runCatching { sealToPeer(peerId, keys, env) }.getOrDefault(false)
                // One accepted route is enough; the loop stops only when both routes fail on every
                // attempt.
                done = inboxOk || peerOk
                attempt++
                if (!done) delay(CONTROL_POST_RETRY_DELAY_MS)
            }
        } else {
            // Non-invite controls are best effort, with a single try and the result ignored.
            runCatching { sealToPeer(peerId, keys, env) }.getOrDefault(false)
        }
    }

    // Encrypts env for the peer, wraps it as sealed sender and posts it to rid. Returns whether
    // the server accepted the post; any exception yields false.
    private suspend fun sealEnvToRid(peerId: String, keys: Pair<ByteArray, ByteArray>, env: Env, rid: String): Boolean {
        return try {
            // Without our own user id there is no sender to seal under, so we give up before
            // encrypting anything.
            val senderId = secureKeyStorage.getUserId() ?: return false
            val payload = messageEncryption.encryptMessageAsPayload(gson.toJson(env), peerId, keys.first, keys.second, "group", ttl = 0)
            val sealed = messageEncryption.createSealedSender(payload, senderId, keys.second)
            val r = rendezvousApi.send(RendezvousSendRequest(rid, gson.toJson(sealed), "message"))
            r.isSuccessful
        } catch (e: Exception) {
            false
        }
    }

    private suspend fun sealToInbox(peerId: String, keys: Pair<ByteArray, ByteArray>, env: Env): Boolean = sealEnvToRid(peerId, keys, env, messageEncryption.selfInboxId(peerId, keys.second))

    // Posts the sealed envelope to the peer's rendezvous send id. Returns false when there is no
    // send id or the post was not accepted.
    internal suspend fun sealToPeer(peerId: String, keys: Pair<ByteArray, ByteArray>, env: Env): Boolean {
        // A missing send id returns false early, so no encryption work is wasted.
        val rid = messageEncryption.rendezvousSendId(peerId, keys.second) ?: return false
        return sealEnvToRid(peerId, keys, env, rid)
    }

    // Encrypts a group control message with MLS and fans it out via fanOutMls, passing our
    // member id. Does nothing when the group is unknown.
    private suspend fun sendControl(gid: String, k: String, v: String?) {
        val gidHex = unhex(gid)
        // An unknown group returns before any MLS state is touched.
        val g = groupDao.getGroup(gid) ?: return
        val myNickname = secureKeyStorage.getNickname()
        val ctl = GroupApp(k, g.myMemberId, myNickname, v)
        val plaintext = gson.toJson(ctl).toByteArray(Charsets.UTF_8)
        val wire = mlsManager.encrypt(gidHex, plaintext)
        fanOutMls(gidHex, wire, g.myMemberId)
    }

    // Resolves a userId's display name from the server directory, preferring a non-blank
    // nickname over the username. Cached; a failed or blank lookup returns null and is not cached.
    private suspend fun serverUsername(userId: String?): String? {
        if (userId == null) return null
        // A cache hit skips the network entirely, so a name changed on the server stays stale for
        // the life of this singleton.
        usernameCache[userId]?.let { return it }
        val u = runCatching {
            val resp = userApi.getUserById(userId)
            if (resp.isSuccessful) resp.body() else null
        }.getOrNull()
        // Given nickname " " and username "bob", the result is "bob". If both are blank, the
        // result is null.
        val name = (u?.nickname?.takeIf { it.isNotBlank() } ?: u?.username)?.takeIf { it.isNotBlank() }
        // Null results are not cached, so a failed lookup is retried on the next call.
        if (name != null) usernameCache[userId] = name
        return name
    }

    /**
     * Resetting to null lets the same group id be emitted again later.
     */
    fun clearGroupAdded() { _groupAdded.value = null }

    /** Persist a local text message row for a group chat. */
    private suspend fun storeLocalMessage(
        groupId: String, senderId: String, text: String, sent: Boolean,
        messageId: String = "grpmsg:${groupId.take(12)}:${System.currentTimeMillis()}:${SecureRandom().nextInt(1_000_000)}",
        row: FrankRow? = null,
    ) {
        // The chat row is ensured before inserting so the message always has a "grp:"-prefixed
        // chat to belong to.
        ensureChatRow(groupId)
        messageDao.insertMessage(
            MessageEntity(
                id = messageId,
                chatId = "grp:$groupId",
                senderId = senderId,
                content = text,
                type = MessageType.TEXT.name,
                status = if (sent) "SENT" else "DELIVERED",
                timestamp = Instant.ofEpochMilli(System.currentTimeMillis()),
                frankKey = row?.frankKey?.b64e(),
                frankCommit = row?.commit?.b64e(),
                frankSig = row?.sig?.b64e(),
                frankSenderPub = row?.senderPub?.b64e(),
                frankJudgeId = row?.judgeId,
            ),
        )
        // The chat list preview is refreshed only after the message row is written.
        bumpGroupChatRow(groupId, senderId, text, MessageType.TEXT, sent)
    }

    /** Persist a local file message row for a group chat. */
    private suspend fun storeLocalFileMessage(
        groupId: String, senderId: String, type: MessageType, localPath: String,
        caption: String?, size: Long?, fileName: String?, sent: Boolean,
        messageId: String = "grpf:${groupId.take(12)}:${System.currentTimeMillis()}:${SecureRandom().nextInt(1_000_000)}",
    ) {
        ensureChatRow(groupId)
        messageDao.insertMessage(
            MessageEntity(
                id = messageId,
                chatId = "grp:$groupId",
                senderId = senderId,
                content = caption.orEmpty(),
                type = type.name,
                status = if (sent) "SENT" else "DELIVERED",
                fileId = localPath,
                fileName = caption,
                fileSize = size,
                mimeType = fileName,
                timestamp = Instant.ofEpochMilli(System.currentTimeMillis()),
            ),
        )
        bumpGroupChatRow(
            groupId, senderId,
            text = when (type) {
                // Voice messages always show a fixed preview and ignore any caption.
                MessageType.AUDIO -> "Voice message"
                // For images, videos and other files the caption wins when present, otherwise a
                // type label is shown.
                MessageType.IMAGE -> caption ?: "Image"
                MessageType.VIDEO -> caption ?: "Video"
                else -> caption ?: "File"
            },
            type = type, fromSelf = sent,
        )
    }

    /**
     * Assumes an even-length hex string; an odd final character becomes a single-digit chunk, and
     * any non-hex character throws NumberFormatException.
     */
    private fun String.unhex(): ByteArray =
        chunked(2).map { it.toInt(16).toByte() }.toByteArray()
    internal fun unhex(s: String): ByteArray = s.unhex()
    private fun ByteArray.hex(): String = hex(this)
    private fun ByteArray.b64e(): String = b64e(this)
    private suspend fun wipeLocal(groupId: String) {
        // The MLS forget is wrapped so a failure there, including a malformed hex id, still lets
        // the member and group rows be deleted.
        runCatching { mlsManager.forget(groupId.unhex()) }
        // Members are removed before the group row itself.
        groupDao.deleteAllMembers(groupId)
        groupDao.deleteGroup(groupId)
    }

    // ---- Group call ----

    // Cancels any previous outbound job and starts two coroutines for the given call.
    private fun wireConferenceOutbound(groupId: String, callId: String) {
        confOutboundJob?.cancel()
        // Both child coroutines run under one parent job, so the single cancel above stops pumping
        // and acking together.
        confOutboundJob = groupScope.launch {
            launch { GroupRepositoryImplWireSdp(this@GroupRepositoryImpl, groupId, callId).run { invoke() } }
            launch { GroupRepositoryImplWireIce(this@GroupRepositoryImpl, groupId, callId).run { invoke() } }
        }
    }

    /**
     * Returns null for a null id or when the contact lookup throws; the local user's avatar comes
     * from secure storage instead of contacts.
     */
    suspend fun avatarFor(userId: String?): String? {
        if (userId == null) return null
        if (userId == secureKeyStorage.getUserId()) {
            return secureKeyStorage.getLocalAvatar()
        }
        return try {
            val up = contactRepository.get().getContactById(userId)?.user?.avatar
            up
        } catch (_: Throwable) { null }
    }

    /** The conference manager that carries the conference media. */
    fun conferenceMedia() = conferenceManager

    /**
     * Contacts that can be invited to the current conference. Excludes self and anyone already
     * connected; an error yields an empty list.
     */
    suspend fun conferenceInvitableContacts(): List<CallContactItem> {
        val me = secureKeyStorage.getUserId()
        // Peers already connected plus self are excluded; listOfNotNull skips self when no user id
        // is stored.
        val already = conferenceManager.peers.keys.toSet() + listOfNotNull(me)
        return try {
            // Only the first emission of the contacts flow is taken, so the result is a one-time
            // snapshot.
            contactRepository.get().getContacts().first()
                .filter { it.userId != me && it.userId !in already }
                .map { CallContactItem(it.userId, it.displayName, it.user?.avatar) }
        } catch (t: Throwable) {
            // Any failure, including one from the lazily created ContactRepository, yields an
            // empty list rather than propagating.
            emptyList()
        }
    }

    /** A snapshot of the conference display names. */
    fun conferenceNames(): Map<String, String> = HashMap(confNames)

    /** userIds in the conference roster while a conference is active. */
    fun conferencePeerUserIds(): List<String> {
        // The roster may still hold entries after a conference ends, so an empty list is returned
        // unless a conference is active.
        if (_activeConference.value == null) return emptyList()
        return confRoster.keys.toList()
    }

    /** Ignore a conference invite without disturbing the current call. */
    fun declineConference() { _incomingConference.value = null }

    /** Admin only: broadcasts the close control to the group, then wipes the group locally. */
    suspend fun closeGroup(groupId: String) {
        // An unknown group or a non-admin caller returns silently without sending anything.
        val g = groupDao.getGroup(groupId) ?: return
        if (!isAdmin(g)) return
        // The close control goes out before the local wipe, while the group is still stored here
        // to send through.
        sendControl(groupId, "close", null)
        wipeLocal(groupId)
    }

    /**
     * Creates an MLS group with a random 32-byte id, stores it and adds self as its admin.
     * Returns the new group id.
     */
    suspend fun createGroup(name: String): String {
        // The id is 32 random bytes, so the hex group id is 64 characters; the raw bytes go to MLS
        // and the hex form keys the local tables.
        val gidBytes = ByteArray(32).also { java.security.SecureRandom().nextBytes(it) }
        val groupId = gidBytes.hex()
        val gi = mlsManager.createGroup(gidBytes)
        val now = System.currentTimeMillis()
        // The creator stores the group with itself as ADMIN so isAdmin and deleteForEveryone allow
        // admin actions later.
        groupDao.upsertGroup(GroupEntity(groupId, name, null, now, "PEER",
                                           gi.hex(), "ADMIN", updatedAtMs = now))
        groupDao.upsertMember(GroupMemberEntity(
            gid = groupId, memberId = gi.hex(), role = "ADMIN",
            displayName = secureKeyStorage.getNickname(),
            realUserId = secureKeyStorage.getUserId(),
            x25519Pub = secureKeyStorage.getX25519PublicKey()?.hex(),
            secpPub = secureKeyStorage.getSecp256k1PublicKey()?.hex(), addedAtMs = now))
        return groupId
    }

    /**
     * Deletes a message for the whole group. Allowed for admins and for the message's sender; a
     * failed broadcast still deletes the message locally.
     */
    suspend fun deleteForEveryone(groupId: String, messageId: String) {
        val group = groupDao.getGroup(groupId) ?: return
        val message = messageDao.getMessageById(messageId) ?: return
        val isAdmin = group.myRole == "ADMIN"
        // Sender identity is compared by MLS member id, which createGroup stores as the hex of the
        // value returned by mlsManager.createGroup, not by userId.
        val isSender = message.senderId == group.myMemberId
        if (!isAdmin && !isSender) return
        // The del control names the message by its mid, as "msg" does; receivers add the "grp:" namespace.
        val ref = messageId.removePrefix("grp:")
        // A failed broadcast is swallowed so the local delete below still runs; other members then
        // keep the message.
        runCatching { sendControl(groupId, "del", ref) }
        messageDao.deleteMessage(messageId)
    }

    /** Deletes a message on this device only. */
    suspend fun deleteForMe(groupId: String, messageId: String) {
        messageDao.deleteMessage(messageId)
    }

    /** Downloads and decrypts a group file; null when its key or data is missing or on error. */
    suspend fun downloadGroupFile(fileId: String): ByteArray? {
        val key = secureKeyStorage.getFileKey(fileId) ?: return null
        return runCatching {
            val response = blobApi.get(fileId)
            val data = if (response.isSuccessful) response.body()?.data else null
            // A missing body or empty payload returns null from the whole function before
            // decryption; a throw from the request or from decryption is turned into null by
            // runCatching.
            if (data.isNullOrEmpty()) return null
            AesGcm.decrypt(AesGcm.EncryptedData.fromBase64(data), key)
        }.getOrNull()
    }

    suspend fun handleInbound(senderId: String, envelope: String, raw: String) {
        // A blank raw payload skips the dedup check and is always processed; a non-blank one is
        // handled only the first time firstSeenInbound reports it.
        if (raw.isBlank() || firstSeenInbound(raw)) {
            // An envelope that fails to parse, or parses to null, is dropped silently rather than
            // thrown to the caller.
            val env: Env =
                try {
                    gson.fromJson(envelope, Env::class.java)
                } catch (_: Throwable) {
                    null
                }
                    ?: return

            env.kind
            env.gid.take(8)
            senderId.take(8)
            // Unrecognised kinds fall through the when and are ignored.
            when (env.kind) {
                "joinreq" -> handleJoinRequest(senderId, env)
                "invite"  -> handleInvite(senderId, env)
                "mls"     -> handleMls(senderId, env, raw)
                "csig"    -> handleConferenceSignal(senderId, env)
                "kpreq"   -> handleKeyPackageRequest(senderId, env)
                "kpres"   -> handleKeyPackageReply(senderId, env)
            }
        }
    }

    fun hasGroupFileKey(blobId: String): Boolean {
        return secureKeyStorage.getFileKey(blobId) != null
    }

    suspend fun inviteHandle(groupId: String): String? {
        // Returns null when the group is unknown or no admin has a user id and both public keys,
        // so a handle is only built from a complete admin record.
        groupDao.getGroup(groupId) ?: return null
        val members = groupDao.getMembers(groupId)

        val m =
                members.firstOrNull {
                    it.role == "ADMIN" &&
                            !it.realUserId.isNullOrBlank() &&
                            !it.x25519Pub.isNullOrBlank() &&
                            !it.secpPub.isNullOrBlank()
                }
                        ?: return null

        val grp = groupDao.getGroup(groupId)
        val data =
                InviteHandleData(
                        groupId,
                        m.realUserId!!,
                        m.x25519Pub!!,
                        m.secpPub!!,
                        grp?.name,
                )
        val payload = gson.toJson(data)
        // The handle is "grpinv" followed by URL-safe Base64 of the JSON with no padding or line
        // breaks, so it survives being pasted into a link or a single-line field.
        return "grpinv" +
                Base64.encodeToString(
                        payload.toByteArray(Charsets.UTF_8),
                        Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
                )
    }

    suspend fun inviteMember(groupId: String, peerId: String) {
        // A full group emits the group id on _groupFull and sends nothing.
        if (isGroupFull(groupId)) {
            _groupFull.emit(groupId)
            return
        }
        val keys = peerKeys(peerId) ?: return
        val grp = groupDao.getGroup(groupId) ?: return

        // Inviting only sends a key-package request; the peer is not added here.
        val env = Env(
            gid = groupId,
            kind = "kpreq",
            name = grp.name,
        )

        pendingKeyPackageRequests.add("$groupId|$peerId")
        sealToInbox(peerId, keys, env)
    }

    suspend fun inviteToConference(peerId: String) {
        val conf = _activeConference.value ?: return
        if (peerId == secureKeyStorage.getUserId()) return                     // can't invite self
        // A peer already on the roster keeps its stored keys and name, and is only re-sent the
        // invite.
        if (!confRoster.containsKey(peerId)) {
            val keys = peerKeys(peerId) ?: return
            confRoster[peerId] = keys
            contactName(peerId)?.let { confNames[peerId] = it }         // store display name
        }
        val rosterJson = buildConfRosterJson()                                 // full roster incl. new peer

        // Existing members get the updated roster first; the new peer is skipped here because the
        // invite below already carries the same roster.
        for (targetId in confRoster.keys) {
            if (targetId == peerId) continue
            val refresh = Env(gid = conf.gid, kind = "csig",
                csig = "roster", callId = conf.callId, ts = System.currentTimeMillis(),
                roster = rosterJson)
            sealCsig(targetId, refresh)
        }

        val inv = Env(gid = conf.gid, kind = "csig", csig = "invite",
            callId = conf.callId, vid = conf.isVideo,
            name = confGroupName ?: myDisplayName(),                           // falls back to own display name
            ts = System.currentTimeMillis(),
            roster = rosterJson)
        sealCsig(peerId, inv)
    }

    suspend fun joinConference(groupId: String, callId: String, isVideo: Boolean) {
        // The incoming card is cleared before joining so it does not linger once the call is
        // active.
        _incomingConference.value = null   // clear the notify card
        // Applying any roster received with the invite before beginConference lets the join
        // fan-out reach those peers.
        pendingConfRoster[callId]?.let { applyConfRoster(it) }   // seed the peer list

        beginConference(groupId, callId, isVideo)

        val join = Env(gid = groupId, kind = "csig",
            csig = "join", callId = callId, vid = isVideo, ts = System.currentTimeMillis())
        fanOutCsig(join)
    }

    fun observeGroups(): Flow<List<GroupEntity>> = groupDao.getGroups()

    fun observeGroup(gid: String): Flow<GroupEntity?> = groupDao.observeGroup(gid)

    fun observeMembers(gid: String): Flow<List<GroupMemberEntity>> = groupDao.observeMembers(gid)

    /** Список id участников всех групп; при ошибке — пустой список. */
    suspend fun pollableMemberUserIds(): List<String> =
        runCatching { groupDao.getAllMemberUserIds() }.getOrDefault(emptyList())

    fun observeMessages(gid: String): Flow<List<MessageEntity>> =
        messageDao.getMessagesByChatId(CHAT_PREFIX + gid)


    suspend fun leaveConference() {
        // Returns at once when no conference is active, so calling this twice is harmless.
        val ac = _activeConference.value ?: return
        // The leave signal goes out first, while peers and the roster still exist. runCatching
        // keeps a failed send from stopping the teardown below.
        runCatching {
            fanOutCsig(
                Env(gid = ac.gid, kind = "csig", callId = ac.callId, csig = "leave", ts = System.currentTimeMillis())
            )
        }
        confOutboundJob?.cancel(); confOutboundJob = null
        // Закрываем коннекты.
        for (pc in conferenceManager.peers.values) pc.closeConnection()
        conferenceManager.peers.clear()
        conferenceManager.roomStates.value = emptyMap()
        // Отпускаем медиа.
        runCatching { conferenceManager.capturer?.stopCapture() }
        runCatching { conferenceManager.capturer?.dispose() }; conferenceManager.capturer = null
        runCatching { conferenceManager.surfaceTextureHelper?.dispose() }; conferenceManager.surfaceTextureHelper = null
        // Tracks are disposed before their sources, and the factory only after both, since they
        // were created from it.
        runCatching { conferenceManager.videoTrack?.dispose() }; conferenceManager.videoTrack = null
        runCatching { conferenceManager.videoSource?.dispose() }; conferenceManager.videoSource = null
        runCatching { conferenceManager.audioTrack?.dispose() }; conferenceManager.audioTrack = null
        runCatching { conferenceManager.audioSource?.dispose() }; conferenceManager.audioSource = null
        runCatching { conferenceManager.factory?.dispose() }; conferenceManager.factory = null
        // The audio device module is released last, after everything that could still use it.
        runCatching { conferenceManager.audioDeviceModule?.release() }; conferenceManager.audioDeviceModule = null
        conferenceManager.iceServers = emptyList()
        confRoster.clear(); confNames.clear()
        // Cleared last, so the conference still reads as active until every resource has been
        // released.
        _activeConference.value = null
    }

    suspend fun leaveGroup(groupId: String) {
        // An unknown group returns without sending "leave" or wiping anything.
        val group = groupDao.getGroup(groupId) ?: return
        // Уведомляем остальных участников, что мы вышли.
        sendControl(groupId, "leave", null)
        // Удаляем группу и данные локально.
        wipeLocal(groupId)
    }

    /** Шлёт участникам группы отметку «прочитал» с текущим временем (в фоне, ошибки игнорируются). */
    suspend fun markGroupRead(gid: String) {
        // Launched in groupScope, so the send outlives the caller's coroutine. The function
        // returns before anything is sent.
        groupScope.launch { runCatching { sendControl(gid, "read", System.currentTimeMillis().toString()) } }
    }

    /**
     * Falls back to "Вы" when no nickname is stored.
     */
    suspend fun myDisplayName(): String = secureKeyStorage.getNickname() ?: "Вы"

    fun myUserId(): String? = secureKeyStorage.getUserId()

    /** Сообщения группы (новые первыми) с именами отправителей из списка участников;
     *  свои сообщения показываются под своим userId. */
    fun observeMessagesAsDecrypted(gid: String): Flow<List<DecryptedMessage>> = combine(
        observeMessages(gid), observeMembers(gid), groupDao.observeGroup(gid)
    ) { list, members, grp ->
        val me = grp?.myMemberId
        // Read again on every emission, so a changed userId shows on the next update.
        val myUid = secureKeyStorage.getUserId()
        val nameById = members.associate { it.memberId to displayNameFor(it, myUid) }

        // Sorted newest first here, whatever order the DAO returns.
        list.sortedByDescending { it.timestamp }.map { e ->
            val isMeSent = e.senderId == me
            // Own messages are stored under the group member id but shown under the account
            // userId. When userId is null the member id is kept.
            val shownSenderId = if (isMeSent && myUid != null) myUid else e.senderId
            // Unknown senders fall back to the first 8 characters of their id. Ids shorter than
            // that are shown whole.
            val displayName = nameById[e.senderId] ?: e.senderId.take(8)
            DecryptedMessage(
                id = e.id,
                content = e.content,
                senderId = shownSenderId, senderName = displayName,
                timestamp = e.timestamp,
                type = runCatching { MessageType.valueOf(e.type) }.getOrDefault(MessageType.TEXT),
                status = runCatching { MessageStatus.valueOf(e.status) }.getOrDefault(MessageStatus.DELIVERED),
                chatId = e.chatId,
                fileId = e.fileId,
                fileName = e.fileName,
                fileSize = e.fileSize,
                mimeType = e.mimeType,
                replyToMessageId = e.replyToMessageId,
                replyToSenderName = e.replyToSenderName,
                replyToContent = e.replyToContent,
                isEdited = e.isEdited,
                isPinned = e.isPinned,
            )
        }
        
    }

    /** Группа как Chat с id grp: + id. */
    fun observeGroupAsChat(gid: String): Flow<Chat?> = combine(
        groupDao.observeGroup(gid), observeMembers(gid)
    ) { grp, members -> observeGroupAsChat(grp, members) }

    /**
     * Decode an invite handle locally and build its preview without joining (no MLS, no DB
     * write). Returns null if it isn't a valid invite handle.
     */
    fun previewInviteHandle(handle: String): GroupInvitePreview? {
        val h = parseInviteHandle(handle) ?: return null
        // A null or blank name in the handle falls back to "Group".
        val name = h.n?.takeIf { !it.isNullOrBlank() } ?: "Group"
        // The stored handle is trimmed, so surrounding whitespace never reaches the preview.
        return GroupInvitePreview(handle.trim(), h.g, name)
    }

    /**
     * Re-broadcast this device's name to the group so peers refresh their copy of it.
     */
    suspend fun refreshMyProfile(userId: String): Unit {
        val group = groupDao.getGroup(userId) ?: return
        // Sync my own row's displayName with the nickname stored in secureKeyStorage.
        val me = secureKeyStorage.getNickname()
        if (me != null) {
            groupDao.getMember(userId, group.myMemberId)?.let { mine ->
                if (mine.displayName != me) {
                    groupDao.upsertMember(mine.copy(displayName = me))
                }
            }
        }
        // Re-resolve and persist the names of the other members that have a real user id; a
        // failure for one member doesn't stop the rest.
        for (m in groupDao.getMembers(userId)) {
            val rid = m.realUserId
            // Our own row was synced above, and members without a real user id have nothing to
            // resolve.
            if (m.memberId == group.myMemberId || rid == null) continue
            runCatching { resolveAndPersistName(userId, m.memberId, rid) }
        }
        // Broadcast failures are swallowed so a refresh never throws after local rows were
        // updated.
        runCatching { broadcastProfile(userId) }
        return
    }

    suspend fun removeMember(userId: String, m: String): Unit {
        val me = groupDao.getGroup(userId) ?: return
        if (!isAdmin(me)) {
            return
        }
        val member = groupDao.getMember(userId, m) ?: return
        // A negative leaf index marks a member with no MLS leaf, so only the local row is removed
        // and no commit is sent.
        if (member.leafIndex < 0) {
            groupDao.deleteMember(userId, m)
            return
        }
        val gidBytes = unhex(userId)
        // The local row is deleted even if the MLS commit or its fan-out fails.
        runCatching {
            val commit = mlsManager.removeMembers(gidBytes, listOf(member.leafIndex.toUInt())) ?: return@runCatching
            fanOutMls(gidBytes, commit, me.myMemberId)
        }
        groupDao.deleteMember(userId, m)
        // The epoch is read back from MLS after the commit attempt; if that read fails, the group
        // keeps its last stored epoch instead of aborting after the row is gone.
        groupDao.setEpoch(userId, runCatching { mlsManager.epoch(gidBytes) }.getOrDefault(me.lastEpoch), System.currentTimeMillis())
        return
    }


    /** Rename a group (admin only) and broadcast the new name to the roster. */
    suspend fun renameGroup(userId: String, newName: String): Unit {
        val me = groupDao.getGroup(userId) ?: return
        if (!isAdmin(me)) return
        // The local name is written before the control message, so a failed send still leaves the
        // rename applied here.
        groupDao.setName(userId, newName, System.currentTimeMillis())
        sendControl(userId, "rename", newName)
    }

    /** Reports a received group message together with its franking data. */
    suspend fun reportGroupMessage(messageId: String, reason: String): Boolean {
        // Lookup failures and unknown ids are treated alike: the report is not sent and false is
        // returned.
        val m = try { messageDao.getMessageById(messageId) } catch (e: Throwable) { null } ?: return false
        val k = m.frankKey; val c = m.frankCommit; val s = m.frankSig; val sp = m.frankSenderPub
        // All four franking values must be stored for a report to go out; a message lacking any
        // one of them cannot be reported.
        if (k == null || c == null || s == null || sp == null) return false
        // receiver key derived from the group's exported secret
        val recv = try {
            // The chat id carries a "grp:" prefix ahead of the hex group id, which must be
            // stripped before unhexing. A malformed id throws, and the catch turns that into a
            // false result.
            val sec = mlsManager.exportSecret(m.chatId.removePrefix("grp:").unhex(), "typex-amf-rcv-v1", 64u)
            b64e(amfManager.groupReceiverPublic(sec))
        } catch (e: Throwable) { null } ?: return false
        // Every franking field stored with the message is passed through unchanged; only the
        // receiver key is computed here. A missing judge id falls back to "v1" and a blank reason
        // to "abuse".
        val body = TsReportBody(
            frankToken = m.content, amfKey = k, amfCommit = c, amfSig = s,
            amfSenderPub = sp, amfReceiverPrivateKey = recv,
            epub = m.frankJudgeId ?: "v1",
            reason = reason.ifBlank { "abuse" },
        )
        return try {
            userApi.reportFrankedMessage(body).isSuccessful
        } catch (e: Throwable) { false }
    }

    /** Sends a join request to the inbox named in the invite handle; a member may then approve it with an invite. */
    suspend fun requestJoinByHandle(handleUri: String): Boolean {
        val data = parseInviteHandle(handleUri) ?: return false
        // A group already in the local store means this device is a member, so no request is sent.
        if (groupDao.getGroup(data.g) != null) return false  // already a member
        val server = Pair(data.s.unhex(), data.x.unhex())
        val env = Env(gid = data.g, kind = "joinreq", name = secureKeyStorage.getNickname())
        return sealToInbox(data.u, server, env)
    }

    /** Drops the pending join request and, when accepted, invites the joiner into the group. */
    suspend fun respondJoinRequest(gid: String, joinerUserId: String, accept: Boolean) {
        // Removing the entry comes first, so the request leaves the pending list whether it is
        // accepted or denied.
        _pendingJoins.value = _pendingJoins.value.filterNot { it.gid == gid && it.joinerUserId == joinerUserId }
        if (accept) inviteMember(gid, joinerUserId)
        // deny: nothing is sent back.
    }

    /**
     * Encrypts the file with a fresh AES key, uploads it as a blob, stores the key and a local message,
     * then delivers it to the members in the background.
     */
    suspend fun sendFile(groupId: String, file: File, previewType: MessageType): Boolean {
        val group = groupDao.getGroup(groupId) ?: return false
        val myMemberId = group.myMemberId

        val plaintext = try { file.readBytes() } catch (e: Throwable) { return false }
        val fk = AesGcm.generateKey()
        val members = groupDao.getMembers(groupId)
        // An empty member list stops the send before anything is encrypted or uploaded.
        if (members.isEmpty()) return false

        val fileName = file.name
        val mime = guessMime(fileName)
        val mId = newMid()
        // The blob id is 32 random bytes, which comes to 64 hex characters.
        val blobId = ByteArray(32).also { SecureRandom().nextBytes(it) }.hex()

        val enc = AesGcm.encrypt(plaintext, fk)
        val ok = try { blobApi.put(BlobPutRequest(blobId, enc.toBase64())).isSuccessful } catch (e: Throwable) { false }
        if (!ok) return false
        // The file key is saved only after the upload succeeds, so a failed upload leaves no
        // stored key behind.
        secureKeyStorage.saveFileKey(blobId, fk)

        val fileSize = file.length()
        val cid = "grp:$mId"
        // Store the local copy first.
        storeLocalFileMessage(groupId, myMemberId, previewType, blobId, fileName, fileSize, mime, sent = true, messageId = cid)
        // Deliver to the members in the background.
        groupScope.launch {
            // This runs on groupScope, which has a SupervisorJob, so a delivery failure neither
            // cancels other launched jobs nor changes the true already returned.
            GroupRepositoryImplSendFile(myMemberId, blobId, this@GroupRepositoryImpl, file, mId, fk, mime, previewType, groupId, members, plaintext).run { invoke() }
        }
        return true
    }

    suspend fun sendMessage(groupId: String, text: String) {
        val gid = unhex(groupId)
        // An unknown group returns silently, so nothing is encrypted, stored or sent.
        val g = groupDao.getGroup(groupId) ?: return
        val myMid = g.myMemberId
        val nick = secureKeyStorage.getNickname()
        val mid = newMid()

        // Franking is best-effort: on any failure the message goes out without it.
        var franking: FrankRow? = null
        runCatching {
            // Every member in the same MLS epoch derives the same 64-byte secret under this label,
            // so receivers can check the franking without any extra exchange.
            val frk = mlsManager.exportSecret(gid, "typex-amf-rcv-v1", 64u)
            val f = amfManager.frank(frk, text.toByteArray(Charsets.UTF_8))
            // Franking is attached only when frank returns a result, and then all five fields are
            // set together.
            if (f != null) franking = FrankRow(f.frankKey, f.commit, f.sig, amfManager.myAmfPublicKey(), amfManager.judgeKeyId())
        }

        val env = GroupApp(
            t = "msg", mid = mid, sender = myMid, name = nick, content = text,
            fk = franking?.frankKey?.let { e -> b64e(e) },
            fc = franking?.commit?.let { e -> b64e(e) },
            fs = franking?.sig?.let { e -> b64e(e) },
            aps = franking?.senderPub?.let { e -> b64e(e) },
            jk = franking?.judgeId
        )
        val appBytes = gson.toJson(env).toByteArray(Charsets.UTF_8)
        val ciphertext = mlsManager.encrypt(gid, appBytes)

        // The message is stored locally before delivery starts, so it appears even if no member
        // receives it.
        storeLocalMessage(groupId, myMid, text, true, "grp:" + mid, franking)
        // Records the epoch as it stands after encrypting.
        groupDao.setEpoch(groupId, mlsManager.epoch(gid), System.currentTimeMillis())

        // Delivery to the members runs in the background.
        groupScope.launch {
            // Any exception here is swallowed, so delivery failures never reach the caller.
            GroupRepositoryImplSendMessage(this@GroupRepositoryImpl, gid, ciphertext, g).run { invoke() }
        }
    }

    suspend fun setAvatar(groupId: String, avatar: String) {
        val g = groupDao.getGroup(groupId)
        if (!isAdmin(g)) return
        groupDao.setAvatar(groupId, avatar, System.currentTimeMillis())
        sendControl(groupId, "avatar", avatar)
    }

    suspend fun setRole(groupId: String, memberId: String, role: String) {
        val g = groupDao.getGroup(groupId) ?: return
        if (!isAdmin(g)) return
        groupDao.setMemberRole(groupId, memberId, role)
        // Payload is "memberId|role". The local role changes before the control message goes out.
        sendControl(groupId, "role", "$memberId|$role")
    }

    suspend fun setRosterVisible(groupId: String, visible: Boolean) {
        val g = groupDao.getGroup(groupId)
        if (!isAdmin(g)) return
        groupDao.setRosterVisible(groupId, visible)
    }

    suspend fun setShowSenderIdentity(groupId: String, show: Boolean) {
        val g = groupDao.getGroup(groupId)
        if (!isAdmin(g)) return
        groupDao.setShowSenderIdentity(groupId, show)
        sendControl(groupId, "showident", show.toString())
    }

    /** State of the conference call we're currently in. */
    data class ActiveConference(
        val gid: String,
        val callId: String,
        val isVideo: Boolean,
    )

    /**
     * Starts a conference outside any group: collects keys and names of every distinct
     * participant, then seals invites — auto-joining ones first, then the ones to ring.
     */
    suspend fun startAdHocConference(autoJoinIds: List<String>, ringIds: List<String>, isVideo: Boolean) {
        val myId = secureKeyStorage.getUserId()
        // Roster and names are shared with any other start call, so both are cleared before being
        // rebuilt for this conference.
        confRoster.clear()
        confNames.clear()
        // distinct() keeps one roster entry per peer even when it appears in both lists; the
        // caller's own id is skipped.
        for (peer in (autoJoinIds + ringIds).distinct()) {
            if (peer == myId) continue
            // Peers whose keys cannot be found are dropped, so they get no invite.
            val keys = peerKeys(peer) ?: continue
            confRoster[peer] = keys
            contactName(peer)?.let { confNames[peer] = it }
        }
        // Nobody reachable: nothing to start.
        if (confRoster.isEmpty()) return
        // Ad-hoc conferences have no group name, so any name left from a group conference is
        // cleared.
        confGroupName = null
        // A 16-byte random call id, hex-encoded into a 32-character string.
        val callIdBytes = ByteArray(16)
        SecureRandom().nextBytes(callIdBytes)
        val callId = hex(callIdBytes)
        // An empty gid marks the conference as not belonging to any group.
        beginConference("", callId, isVideo)
        val roster = buildConfRosterJson()
        val myName = myDisplayName()
        for (peer in autoJoinIds.distinct()) {
            // Only peers that made it into the roster are invited, so unreachable ones are skipped
            // here too.
            if (peer == myId || !confRoster.containsKey(peer)) continue
            val env = Env(
                gid = "", kind = "csig", name = myName, roster = roster, callId = callId,
                csig = "invite", vid = isVideo, autoJoin = true, ts = System.currentTimeMillis(),
            )
            sealCsig(peer, env)
        }
        // A peer in both lists gets an auto-join invite and then a ringing invite.
        for (peer in ringIds.distinct()) {
            if (peer == myId || !confRoster.containsKey(peer)) continue
            val env = Env(
                gid = "", kind = "csig", name = myName, roster = roster, callId = callId,
                csig = "invite", vid = isVideo, ts = System.currentTimeMillis(),
            )
            sealCsig(peer, env)
        }
    }

    fun startAdHocConferenceAsync(autoJoinIds: List<String>, ringIds: List<String>, isVideo: Boolean) {
        groupScope.launch {
            // Any failure while starting is swallowed, so callers get no error from the async
            // start.
            runCatching { startAdHocConference(autoJoinIds, ringIds, isVideo) }
        }
    }

    /** Builds the roster from the group's members and starts the group's conference. */
    suspend fun startConference(groupId: String, isVideo: Boolean) {
        // An unknown group id starts nothing and leaves the current roster untouched.
        val group = groupDao.getGroup(groupId) ?: return
        val myId = secureKeyStorage.getUserId()
        confRoster.clear()
        confNames.clear()
        for (member in groupDao.getMembers(groupId)) {
            // Members without a real user id cannot be reached and are left out.
            val realUserId = member.realUserId ?: continue
            if (realUserId == myId) continue
            // Stored member keys first, else look the peer's keys up.
            val keys = memberKeysEntity(member) ?: peerKeys(realUserId) ?: continue
            confRoster[realUserId] = keys
            member.displayName?.let { confNames[realUserId] = it }
        }
        confGroupName = group.name
        beginAndInvite(groupId, isVideo, group.name)
    }

    /**
     * Only n is nullable; u, x and s must always be supplied.
     */
    data class ConfRosterEntry(
        val u: String,
        val x: String,
        val s: String,
        val n: String?
    )

    /** Versioned group envelope; `v` defaults to 1 and every optional field to null. */
    data class Env(
        val v: Int = 1,
        val gid: String,
        val kind: String,
        val mls: String? = null,
        val keyPackage: String? = null,
        val memberId: String? = null,
        val welcome: String? = null,
        val forMemberId: String? = null,
        val name: String? = null,
        val roster: String? = null,
        val avatar: String? = null,
        val callId: String? = null,
        val csig: String? = null,
        val sdp: String? = null,
        val ice: String? = null,
        val vid: Boolean? = null,
        val autoJoin: Boolean? = null,
        val ts: Long? = null
    )

    /**
     * ByteArray fields make the generated equals and hashCode compare array references, not
     * contents, so two rows holding identical bytes are unequal and unsuitable as set or map keys.
     */
    data class FrankRow(
        val frankKey: ByteArray,
        val commit: ByteArray,
        val sig: ByteArray,
        val senderPub: ByteArray,
        val judgeId: String
    )

    data class GroupAddedEvent(val gid: String, val groupName: String)

    // 群应用条目；键名沿用载荷中的短字段名。
    data class GroupApp(
        val t: String,
        val sender: String,
        val name: String? = null,
        val content: String? = null,
        val mid: String? = null,
        // 文件类应用的字段；非文件应用为 null。
        val fileId: String? = null,
        val fileKey: String? = null,
        val fileName: String? = null,
        val fileSize: Long? = null,
        val mimeType: String? = null,
        val msgType: String? = null,
        val blobs: Map<String, String>? = null,
        val fk: String? = null,
        val fc: String? = null,
        val fs: String? = null,
        val aps: String? = null,
        val jk: String? = null,
    )

    // 邀请链接预览：handle 及其对应的群 id 与群名。
    data class GroupInvitePreview(
        val handle: String,
        val gid: String,
        val name: String,
    )

    // 解码后的邀请 handle 载荷；键名沿用载荷中的短字段名。
    data class InviteHandleData(
        val g: String,
        val u: String,
        val x: String,
        val s: String,
        val n: String? = null,
    )

    // 待审核的入群申请
    data class PendingJoin(
        val gid: String,
        val groupName: String,
        val joinerUserId: String,
        val joinerName: String,
    )

    // 对方正在拨入本群的会议
    data class IncomingConference(
        val gid: String,
        val callId: String,
        val fromUserId: String,
        val isVideo: Boolean,
        val groupName: String,
    )

    // ---------- roster entry ----------

    // One group member's identifiers, public keys, display name and role.
    data class RosterEntry(
        val memberId: String,
        val userId: String,
        val x25519: String,
        val secp: String,
        val name: String?,
        val role: String,
    )

    companion object {
        /**
         * Upper bound on group size, checked under memberCapMutex.
         */
        const val MAX_GROUP_MEMBERS = 20
        /**
         * With 3 attempts and a 500 ms pause after each failed round (including the last), a fully
         * failing invite waits about 1.5 s in total.
         */
        private const val CONTROL_POST_ATTEMPTS = 3
        private const val CONTROL_POST_RETRY_DELAY_MS = 500L
        /**
         * Group chats share the chat id space. For example, group "42" is read and written as chat
         * "grp:42".
         */
        const val CHAT_PREFIX = "grp:"
    }
}
