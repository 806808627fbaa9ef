package com.tortara.app.data.repository

import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.data.local.dao.ChatDao
import com.tortara.app.data.local.dao.GroupDao
import com.tortara.app.data.local.entity.ChatEntity
import com.tortara.app.data.local.entity.GroupMemberEntity
import com.tortara.app.domain.model.MessageType
import com.tortara.app.domain.repository.ContactRepository
import com.tortara.app.service.NotificationHelper
import dagger.Lazy
import java.time.Instant
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class GroupRepositoryImpl @Inject constructor(
    private val groupDao: GroupDao,
    private val chatDao: ChatDao,
    private val contactRepository: Lazy<ContactRepository>,
    private val secureKeyStorage: SecureKeyStorage,
    private val notificationHelper: NotificationHelper,
) {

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
                    realUserId = realUserId,
                    x25519Pub = x25519Pub,
                    secpPub = secpPub,
                    displayName = member.displayName,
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
                chatId = chatId,
                text = text,
                timestamp = System.currentTimeMillis(),
                type = type.name,
                senderId = senderId,
                fromSelf = fromSelf,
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
        selfUserId: String,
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

}
