package com.tortara.app.data.local.entity

import com.tortara.app.domain.model.DecryptedMessage
import com.tortara.app.domain.model.MessageStatus
import com.tortara.app.domain.model.MessageType
import java.time.Instant

/**
 * The type and status defaults are enum names, matching what fromDomain writes. The timestamp
 * defaults to the moment of construction when none is given.
 */
data class MessageEntity(
    val id: String,
    val tempId: String? = null,
    val chatId: String,
    val senderId: String,
    val content: String,
    val type: String = MessageType.TEXT.name,
    val status: String = MessageStatus.SENT.name,
    val fileId: String? = null,
    val fileName: String? = null,
    val fileSize: Long? = null,
    val mimeType: String? = null,
    val timestamp: Instant = Instant.now(),
    val replyToMessageId: String? = null,
    val replyToSenderName: String? = null,
    val replyToContent: String? = null,
    val isEdited: Boolean = false,
    val isPinned: Boolean = false,
    val forwardedFromId: String? = null,
    val frankKey: String? = null,
    val frankCommit: String? = null,
    val frankSig: String? = null,
    val frankSenderPub: String? = null,
    val frankJudgeId: String? = null
) {
    fun toDomain(): DecryptedMessage {
        // Enum valueOf is case-sensitive and throws on a name that matches no constant, so the
        // catch keeps a bad stored string from failing the whole read. For example, a status of
        // "sent" in lowercase matches no constant and is read back as SENT, and an unmatched type
        // becomes TEXT.
        return DecryptedMessage(
            id    = id,
            tempId = tempId,
            content  = content,
            senderId = senderId,
            timestamp = timestamp,
            type      = try { MessageType.valueOf(type) } catch (e: Throwable) { MessageType.TEXT },
            status    = try { MessageStatus.valueOf(status) } catch (e: Throwable) { MessageStatus.SENT },
            fileId   = fileId,
            fileName  = fileName,
            fileSize  = fileSize,
            mimeType  = mimeType,
            replyToMessageId  = replyToMessageId,
            replyToSenderName = replyToSenderName,
            replyToContent    = replyToContent,
            isEdited          = isEdited,
            isPinned          = isPinned,
            forwardedFromId   = forwardedFromId
        )
    }

    companion object {
        /**
         * chatId comes in as its own argument because it is not read from the message.
         */
        fun fromDomain(message: DecryptedMessage, chatId: String): MessageEntity {
            return MessageEntity(
                id        = message.id,
                tempId    = message.tempId,
                chatId    = chatId,
                senderId  = message.senderId,
                content   = message.content,
                type      = message.type.name,
                status    = message.status.name,
                fileId    = message.fileId,
                fileName  = message.fileName,
                fileSize  = message.fileSize,
                mimeType  = message.mimeType,
                timestamp = message.timestamp,
                replyToMessageId  = message.replyToMessageId,
                replyToSenderName = message.replyToSenderName,
                replyToContent    = message.replyToContent,
                isEdited          = message.isEdited,
                isPinned          = message.isPinned,
                forwardedFromId   = message.forwardedFromId
            )
        }
    }
}
