package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName
import com.tortara.app.domain.model.Message
import com.tortara.app.domain.model.MessageStatus
import com.tortara.app.domain.model.MessageType
import java.time.Instant

data class MessageDto(
    @SerializedName("id") val id: String,
    @SerializedName("chatId") val chatId: String,
    @SerializedName("senderId") val senderId: String?,
    @SerializedName("receiverId") val receiverId: String,
    @SerializedName("type") val type: String = "text",
    @SerializedName("payload") val payload: String? = null,
    @SerializedName("sealedPackage") val sealedPackage: String? = null,
    @SerializedName("senderBackup") val senderBackup: String? = null,
    @SerializedName("encryptedData") val encryptedData: String? = null,
    @SerializedName("iv") val iv: String? = null,
    @SerializedName("signature") val signature: String? = null,
    @SerializedName("sequenceNumber") val sequenceNumber: Int? = null,
    @SerializedName("isRead") val isRead: Boolean = false,
    @SerializedName("isDelivered") val isDelivered: Boolean = false,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("fileId") val fileId: String? = null
) {
    /**
     * The content comes only from the argument, so with no argument the Message gets an empty
     * string. The type is upper-cased before lookup, so "text" and "TEXT" resolve alike.
     */
    fun toDomain(decryptedContent: String = ""): Message {
        // Unknown message types fall back to TEXT
        val msgType = runCatching { MessageType.valueOf(type.uppercase()) }.getOrDefault(MessageType.TEXT)
        // Read outranks delivered: isRead=true with isDelivered=false still gives READ, and both
        // false gives SENT.
        val status = when {
            isRead -> MessageStatus.READ
            isDelivered -> MessageStatus.DELIVERED
            else -> MessageStatus.SENT
        }
        // A null senderId is passed on as an empty string.
        return Message(
            id = id,
            chatId = chatId,
            senderId = senderId ?: "",
            receiverId = receiverId,
            content = decryptedContent,
            type = msgType,
            status = status,
            isRead = isRead,
            isDelivered = isDelivered,
            // Missing or unparsable timestamps fall back to the current time
            createdAt = createdAt?.let { runCatching { Instant.parse(it) }.getOrNull() } ?: Instant.now()
        )
    }
}
