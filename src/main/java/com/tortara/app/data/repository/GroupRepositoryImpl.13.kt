package com.tortara.app.data.repository

import app.ui.compose.CallContactItem
import com.tortara.app.crypto.AesGcm
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.crypto.mls.MlsManager
import com.tortara.app.data.local.dao.GroupDao
import com.tortara.app.data.local.dao.MessageDao
import com.tortara.app.data.local.entity.GroupEntity
import com.tortara.app.data.local.entity.GroupMemberEntity
import com.tortara.app.data.local.entity.PendingGroupJoinEntity
import com.tortara.app.data.remote.api.BlobApi
import com.tortara.app.domain.repository.ContactRepository
import call.signaling.ConferenceManager
import java.util.HashMap
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

/**
 * Group repository: creates and closes MLS groups, deletes group messages, downloads encrypted
 * group files and holds the state of the current and incoming conference.
 */
@Singleton
class GroupRepositoryImpl(private val mlsManager: MlsManager, private val groupDao: GroupDao,
    private val messageDao: MessageDao,
    private val contactRepository: dagger.Lazy<ContactRepository>,
    private val secureKeyStorage: SecureKeyStorage, private val blobApi: BlobApi,
    private val conferenceManager: ConferenceManager) {
    private val TAG = "GroupRepository"
    /** Emits the id of a group that is full. */
    val groupFull: SharedFlow<String> = MutableSharedFlow(extraBufferCapacity = 1)

    /** Emits a group id when the current user is added to a group. */
    val groupAdded: StateFlow<String?> = MutableStateFlow(null)

    /** Group joins awaiting a decision. */
    val pendingJoins: StateFlow<List<PendingGroupJoinEntity>> = MutableStateFlow(emptyList())
    /** The conference we've joined (or are joining). */
    private val _activeConference = MutableStateFlow<Conference?>(null)
    val activeConference: StateFlow<Conference?> = _activeConference

    /** A conference invite we received rather than started. */
    private val _incomingConference = MutableStateFlow<Conference?>(null)
    val incomingConference: StateFlow<Conference?> = _incomingConference

    /** Conference roster keyed by userId. */
    private val confRoster = java.util.concurrent.ConcurrentHashMap<String, Pair<String, Long?>>()

    private val confNames = java.util.concurrent.ConcurrentHashMap<String, String>()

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
                                           gi.hex(), "ADMIN", updatedAt = now))
        groupDao.upsertMember(GroupMemberEntity(
            groupId = groupId, memberId = gi.hex(), role = "ADMIN",
            nickname = secureKeyStorage.getNickname(),
            userId = secureKeyStorage.getUserId(),
            x25519PublicKey = secureKeyStorage.getX25519PublicKey()?.hex(),
            secp256k1PublicKey = secureKeyStorage.getSecp256k1PublicKey()?.hex(), addedAt = now))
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
        // The "grp:" prefix marks the reference as a group message id for the del control.
        val ref = "grp:$messageId"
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

    suspend fun getGroup(groupId: String): GroupEntity? = groupDao.getGroup(groupId)

    companion object

}
