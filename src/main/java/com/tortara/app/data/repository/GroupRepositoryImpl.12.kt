package com.tortara.app.data.repository

import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.crypto.mls.MlsManager
import com.tortara.app.data.local.dao.GroupDao
import com.tortara.app.data.local.dao.MessageDao
import com.tortara.app.data.local.entity.MessageEntity
import com.tortara.app.domain.model.MessageType
import com.tortara.app.domain.repository.ContactRepository
import dagger.Lazy
import java.security.SecureRandom
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@Singleton
class GroupRepositoryImpl @Inject constructor(
    private val mlsManager: MlsManager,
    private val groupDao: GroupDao,
    private val messageDao: MessageDao,
    private val contactRepository: Lazy<ContactRepository>,
    private val secureKeyStorage: SecureKeyStorage,
    private val groupScope: CoroutineScope,
) {

    private val _groupAdded = MutableStateFlow<String?>(null)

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
                e2eeCommit = row?.commit?.b64e(),
                e2eeSig = row?.sig?.b64e(),
                e2eeSenderPub = row?.senderPub?.b64e(),
                e2eeJudgeId = row?.judgeId,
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
                mediaLocalPath = localPath,
                mediaCaption = caption,
                mediaSize = size,
                mediaFileName = fileName,
                timestamp = Instant.ofEpochMilli(System.currentTimeMillis()),
            ),
        )
        bumpGroupChatRow(
            groupId, senderId,
            preview = when (type) {
                // Voice messages always show a fixed preview and ignore any caption.
                MessageType.AUDIO -> "Voice message"
                // For images, videos and other files the caption wins when present, otherwise a
                // type label is shown.
                MessageType.IMAGE -> caption ?: "Image"
                MessageType.VIDEO -> caption ?: "Video"
                else -> caption ?: "File"
            },
            type = type, sent = sent,
        )
    }

    /**
     * Assumes an even-length hex string; an odd final character becomes a single-digit chunk, and
     * any non-hex character throws NumberFormatException.
     */
    private fun String.unhex(): ByteArray =
        chunked(2).map { it.toInt(16).toByte() }.toByteArray()
    private suspend fun wipeLocal(groupId: String) {
        // The MLS forget is wrapped so a failure there, including a malformed hex id, still lets
        // the member and group rows be deleted.
        runCatching { mlsManager.forget(groupId.unhex()) }
        // Members are removed before the group row itself.
        groupDao.deleteAllMembers(groupId)
        groupDao.deleteGroup(groupId)
    }

    // ---- Group call ----

    // Single tracked job so re-entering a group's call cancels the previous
    // outbound coroutines before new ones are started.
    private var confOutboundJob: Job? = null

    // Cancels any previous outbound job and starts two coroutines for the given call.
    private fun wireConferenceOutbound(groupId: String, callId: String) {
        confOutboundJob?.cancel()
        // Both child coroutines run under one parent job, so the single cancel above stops pumping
        // and acking together.
        confOutboundJob = groupScope.launch {
            launch { pumpConferenceOutbound(groupId, callId) }
            launch { ackConferenceOutbound(groupId, callId) }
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
}
