package com.tortara.app.domain.model

import java.time.Instant

/** A message as the server reports it (MessageDto.toDomain), with its content already decrypted. */
data class Message(
    val id: String,
    val chatId: String,
    val senderId: String,
    val receiverId: String,
    val content: String,
    val type: MessageType = MessageType.TEXT,
    val status: MessageStatus = MessageStatus.SENT,
    val isRead: Boolean = false,
    val isDelivered: Boolean = false,
    val createdAt: Instant = Instant.now()
)
