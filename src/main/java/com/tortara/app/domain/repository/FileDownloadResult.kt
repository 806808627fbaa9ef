/*
 * Pairs downloaded file bytes with their FileEncryption metadata, because a data class alone would
 * compare the ByteArray by reference.
 */
package com.tortara.app.domain.repository

import com.tortara.app.crypto.FileEncryption

data class FileDownloadResult(
    val fileData: ByteArray,
    val metadata: FileEncryption.FileMetadata
) {
    // Compare the byte array by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as FileDownloadResult
        if (!fileData.contentEquals(other.fileData)) return false
        if (metadata != other.metadata) return false
        return true
    }

    override fun hashCode(): Int {
        // The content hash keeps hashCode consistent with equals, so equal results fall into the
        // same hash bucket.
        var result = fileData.contentHashCode()
        result = 31 * result + metadata.hashCode()
        return result
    }
}
