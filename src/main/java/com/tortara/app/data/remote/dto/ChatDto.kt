package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName
import com.tortara.app.domain.model.Chat
import com.tortara.app.domain.model.ChatType
import com.tortara.app.domain.model.MessageType
import java.time.Instant

/** A chat as the server lists it; times are ISO-8601, otherUser is the peer of a private chat. */
data class ChatDto(
    @SerializedName("id") val id: String,
    @SerializedName("type") val type: String = "PRIVATE",
    @SerializedName("name") val name: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("ownerId") val ownerId: String? = null,
    @SerializedName("participant1") val participant1: String? = null,
    @SerializedName("participant2") val participant2: String? = null,
    @SerializedName("lastMessage") val lastMessage: String? = null,
    @SerializedName("lastMessageAt") val lastMessageAt: String? = null,
    @SerializedName("lastMessageType") val lastMessageType: String? = null,
    @SerializedName("lastMessageSenderId") val lastMessageSenderId: String? = null,
    @SerializedName("unreadCount") val unreadCount: Int = 0,
    @SerializedName("memberIds") val memberIds: List<String>? = null,
    @SerializedName("otherUser") val otherUser: UserDto? = null,
    @SerializedName("createdAt") val createdAt: String? = null
) {
    /** Unknown types fall back to PRIVATE (chat) and null (last message), as ChatEntity does. */
    fun toDomain(): Chat = Chat(
        id = id,
        type = runCatching { ChatType.valueOf(type.uppercase()) }.getOrDefault(ChatType.PRIVATE),
        name = name,
        avatar = avatar,
        ownerId = ownerId,
        participant1 = participant1,
        participant2 = participant2,
        lastMessage = lastMessage,
        lastMessageAt = lastMessageAt?.let { runCatching { Instant.parse(it) }.getOrNull() },
        lastMessageType = lastMessageType?.let { runCatching { MessageType.valueOf(it.uppercase()) }.getOrNull() },
        lastMessageSenderId = lastMessageSenderId,
        otherUser = otherUser?.toDomain(),
        unreadCount = unreadCount,
        createdAt = createdAt?.let { runCatching { Instant.parse(it) }.getOrNull() } ?: Instant.now(),
        memberIds = memberIds.orEmpty()
    )
}
