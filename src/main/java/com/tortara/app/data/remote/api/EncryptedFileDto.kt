package com.tortara.app.data.remote.api

/**
 * Encrypted file metadata DTO.
 */
data class EncryptedFileDto(
    val id: String,
    val messageId: String,
    val encryptedMetadata: String,
    val metadataIv: String,
    val metadataAuthTag: String,
    val fileSignature: String,
    val messageCounter: Int,
    val totalPaddedSize: Long,
    val chunkCount: Int,
    val protocolVersion: String,
    val ephemeralPublicKey: String?,
    val fileNumber: Int?,
    val fileRatchetVersion: String?,
    val ratchetTimestamp: Long?,
    val chunks: List<FileChunkDto>
)
