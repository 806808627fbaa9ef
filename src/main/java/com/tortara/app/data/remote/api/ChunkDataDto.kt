package com.tortara.app.data.remote.api

/** One encrypted chunk of an upload (the id-less form of FileChunkDto). */
data class ChunkDataDto(
    val chunkIndex: Int,
    val ciphertext: String,
    val iv: String,
    val authTag: String,
    val paddedSize: Int
)
