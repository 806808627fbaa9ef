/*
 * Carries one file upload as a single request body: metadata encrypted with its IV and auth tag, a
 * file signature, ratchet fields, and the file's chunks.
 */
package com.tortara.app.data.remote.api

/**
 * Only sealedPackage has a default, so every other field must be set at construction.
 */
data class FileUploadRequestDto(
    val receiverId: String?,
    val type: String,
    val fileId: String,
    val encryptedMetadata: String,
    val metadataIv: String,
    val metadataAuthTag: String,
    val fileSignature: String,
    val messageCounter: Int,
    val chunks: List<ChunkDataDto>,
    val protocolVersion: String,
    val ephemeralPublicKey: String,
    val fileNumber: Int,
    val fileRatchetVersion: String,
    val ratchetTimestamp: Long,
    // Optional; left out unless set.
    val sealedPackage: String? = null
)
