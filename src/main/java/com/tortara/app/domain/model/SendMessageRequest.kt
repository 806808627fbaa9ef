package com.tortara.app.domain.model

/** A text message to send; chatId is null for a chat that does not exist yet. */
data class SendMessageRequest(
    val recipientId: String,
    val content: String,
    val type: MessageType = MessageType.TEXT,
    val chatId: String? = null,
    val replyToId: String? = null
)
