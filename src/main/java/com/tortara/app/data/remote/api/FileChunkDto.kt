package com.tortara.app.data.remote.api

/**
 * Encrypted file chunk DTO.
 */
data class FileChunkDto(
    val id: String,
    val fileId: String,
    val chunkIndex: Int,
    val ciphertext: String,
    val iv: String,
    val authTag: String,
    val paddedSize: Int
)
