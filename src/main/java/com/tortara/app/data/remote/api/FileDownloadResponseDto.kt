/*
 * Wraps exactly one EncryptedFileDto, with its chunk list, in a single file property.
 */
package com.tortara.app.data.remote.api

data class FileDownloadResponseDto(
    val file: EncryptedFileDto
)
