/*
 * Holds the ids, name, size and MIME type of an uploaded file.
 */
package com.tortara.app.domain.repository

data class FileUploadResult(
    val fileId: String,
    val messageId: String,
    val fileName: String,
    val fileSize: Long,
    val mimeType: String
)
