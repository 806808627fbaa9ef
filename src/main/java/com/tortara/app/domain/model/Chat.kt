/*
 * Describes one chat as the app sees it: its type, two participants or a member list, a summary of
 * the last message, and flags for pin, mute and archive. It also works out the other user in a
 * private chat.
 */
package com.tortara.app.domain.model

import java.time.Instant

data class Chat(
    val id: String,
    val type: ChatType = ChatType.PRIVATE,
    val name: String? = null,
    val avatar: String? = null,
    val ownerId: String? = null,
    val participant1: String? = null,
    val participant2: String? = null,
    val lastMessage: String? = null,
    val lastMessageAt: Instant? = null,
    val lastMessageType: MessageType? = null,
    val lastMessageSenderId: String? = null,
    val lastMessageIsRead: Boolean = true,
    val otherUser: User? = null,
    val unreadCount: Int = 0,
    val isPinned: Boolean = false,
    val isMuted: Boolean = false,
    val isArchived: Boolean = false,
    val createdAt: Instant = Instant.now(),
    val memberIds: List<String> = emptyList()
) {
    // Group chats have no single other participant.
    fun getOtherUserId(currentUserId: String): String? {
        if (type == ChatType.GROUP) {
            return null
        }
        // The participant that does not equal currentUserId is returned: with participant1 = "a",
        // passing "a" gives participant2. Any id that matches neither participant gives
        // participant1.
        return if (participant1 == currentUserId) participant2 else participant1
    }
}
