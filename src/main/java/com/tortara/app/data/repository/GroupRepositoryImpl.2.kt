package com.tortara.app.data.repository

import android.util.Base64
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.data.local.dao.GroupDao
import com.tortara.app.data.local.dao.MessageDao
import com.tortara.app.data.local.entity.GroupEntity
import com.tortara.app.domain.model.MessageType
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class GroupRepositoryImpl @Inject constructor(
    private val groupDao: GroupDao,
    private val secureKeyStorage: SecureKeyStorage,
    private val messageDao: MessageDao
) {

    // Highest read timestamp reported per "groupId|sender".
    private val groupReadHw = ConcurrentHashMap<String, Long>()

    suspend fun getGroup(id: String): GroupEntity? = groupDao.getGroup(id)

    private suspend fun applyApp(
        groupId: String,
        app: GroupApp,
        fallbackMid: String,
        nameHint: String? = null
    ) {
        // Re-queried on each call, so it reflects the role stored at that moment.
        suspend fun senderIsAdmin(): Boolean =
            groupDao.getMember(groupId, app.sender)?.role == "admin"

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
}
