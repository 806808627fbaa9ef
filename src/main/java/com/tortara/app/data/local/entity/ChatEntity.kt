package com.tortara.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.tortara.app.domain.model.Chat
import com.tortara.app.domain.model.ChatType
import com.tortara.app.domain.model.MessageType
import com.tortara.app.domain.model.User
import java.time.Instant

/**
 * The defaults for createdAt and updatedAt are evaluated each time an entity is constructed, so
 * omitting them stamps the construction moment. lastMessageIsRead defaults to true, so a chat with
 * no message history does not appear unread.
 */
@Entity(tableName = "chats")
data class ChatEntity(
    @PrimaryKey
    val id: String,
    val type: String = "PRIVATE",
    val name: String? = null,
    val avatar: String? = null,
    val ownerId: String? = null,
    val participant1: String? = null,
    val participant2: String? = null,
    val lastMessage: String? = null,
    val lastMessageAt: Instant? = null,
    val lastMessageType: String? = null,
    val lastMessageSenderId: String? = null,
    val lastMessageIsRead: Boolean = true,
    val unreadCount: Int = 0,
    val isPinned: Boolean = false,
    val isMuted: Boolean = false,
    val isArchived: Boolean = false,
    val createdAt: Instant = Instant.now(),
    val updatedAt: Instant = Instant.now(),
    val memberIds: List<String> = emptyList(),
    // Данные собеседника для PRIVATE
    val otherUserId: String? = null,
    val otherUserUsername: String? = null,
    val otherUserNickname: String? = null,
    val otherUserFirstName: String? = null,
    val otherUserLastName: String? = null,
    val otherUserAvatar: String? = null,
    val otherUserPublicKey: String? = null,
    val otherUserX25519PublicKey: String? = null,
    val otherUserIsOnline: Boolean = false
) {
    /**
     * Parsing here is lenient. An unrecognised type string, such as a misspelt enum name, falls
     * back to ChatType.PRIVATE instead of throwing. An unrecognised lastMessageType becomes null.
     * updatedAt is not passed on.
     */
    fun toDomain(): Chat = Chat(
        id = id,
        type = runCatching { ChatType.valueOf(type) }.getOrDefault(ChatType.PRIVATE),
        name = name,
        avatar = avatar,
        ownerId = ownerId,
        participant1 = participant1,
        participant2 = participant2,
        lastMessage = lastMessage,
        lastMessageAt = lastMessageAt,
        lastMessageType = lastMessageType?.let { runCatching { MessageType.valueOf(it) }.getOrNull() },
        lastMessageSenderId = lastMessageSenderId,
        lastMessageIsRead = lastMessageIsRead,
        otherUser = if (otherUserId != null && otherUserUsername != null) {
            // A user is rebuilt only when both otherUserId and otherUserUsername are non-null. A
            // row with an id but no username yields a null otherUser. Missing public keys become
            // empty strings rather than null.
            User(
                id = otherUserId,
                username = otherUserUsername,
                nickname = otherUserNickname,
                firstName = otherUserFirstName,
                lastName = otherUserLastName,
                avatar = otherUserAvatar,
                publicKey = otherUserPublicKey ?: "",
                x25519PublicKey = otherUserX25519PublicKey ?: "",
                isOnline = otherUserIsOnline
            )
        } else null,
        unreadCount = unreadCount,
        isPinned = isPinned,
        isMuted = isMuted,
        isArchived = isArchived,
        createdAt = createdAt,
        memberIds = memberIds
    )

    companion object {
        fun fromDomain(chat: Chat): ChatEntity {
            val other = chat.otherUser
            // updatedAt is not set here, so it takes the Instant.now() default on every
            // conversion. Any value previously stored in the row is overwritten when this entity
            // is saved.
            return ChatEntity(
                id = chat.id,
                type = chat.type.name,
                name = chat.name,
                avatar = chat.avatar,
                ownerId = chat.ownerId,
                participant1 = chat.participant1,
                participant2 = chat.participant2,
                lastMessage = chat.lastMessage,
                lastMessageAt = chat.lastMessageAt,
                lastMessageType = chat.lastMessageType?.name,
                lastMessageSenderId = chat.lastMessageSenderId,
                lastMessageIsRead = chat.lastMessageIsRead,
                unreadCount = chat.unreadCount,
                isPinned = chat.isPinned,
                isMuted = chat.isMuted,
                isArchived = chat.isArchived,
                createdAt = chat.createdAt,
                memberIds = chat.memberIds,
                otherUserId = other?.id,
                otherUserUsername = other?.username,
                otherUserNickname = other?.nickname,
                otherUserFirstName = other?.firstName,
                otherUserLastName = other?.lastName,
                otherUserAvatar = other?.avatar,
                otherUserPublicKey = other?.publicKey,
                otherUserX25519PublicKey = other?.x25519PublicKey,
                otherUserIsOnline = other?.isOnline ?: false
            )
        }
    }
}
