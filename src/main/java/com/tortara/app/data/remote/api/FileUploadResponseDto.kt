/*
 * Holds the server's reply to a file upload: ids and chunk count.
 */
package com.tortara.app.data.remote.api

data class FileUploadResponseDto(
    val fileId: String,
    val messageId: String,
    val chunkCount: Int
)
