package com.tortara.app.domain.model

import java.time.Instant

/** A message in readable form as the chat screen shows it (from MessageEntity or a group row). */
data class DecryptedMessage(
    val id: String,
    val tempId: String? = null,
    val chatId: String? = null,
    val content: String,
    val senderId: String,
    val senderName: String? = null,
    val timestamp: Instant = Instant.now(),
    val type: MessageType = MessageType.TEXT,
    val status: MessageStatus = MessageStatus.SENT,
    val fileId: String? = null,
    val fileName: String? = null,
    val fileSize: Long? = null,
    val mimeType: String? = null,
    val replyToMessageId: String? = null,
    val replyToSenderName: String? = null,
    val replyToContent: String? = null,
    val replyPreview: String? = null,
    val isEdited: Boolean = false,
    val isPinned: Boolean = false,
    val forwardedFromId: String? = null
)
