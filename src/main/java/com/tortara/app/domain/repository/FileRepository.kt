/*
 * Declares suspending upload and download of files in a conversation, each returning its outcome
 * wrapped in a Result.
 */
package com.tortara.app.domain.repository

import java.io.File

interface FileRepository {
    suspend fun uploadFile(
        file: File,
        conversationId: String,
        password: String,
        mimeType: String = "file"
    ): Result<FileUploadResult>

    suspend fun downloadFile(
        fileId: String,
        password: ByteArray
    ): Result<FileDownloadResult>
}
