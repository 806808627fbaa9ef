/*
 * uploadFile and downloadFile mirror each other. Both feed the same inputs (password, file id,
 * file number, timestamp) to FileEncryption. Both also build the signed bytes with signedBytes
 * over the id, the encrypted metadata and the chunks: once to sign and once to verify. Every
 * failure, HTTP errors included, is thrown inside runCatching and comes back as a failed Result.
 */
package com.tortara.app.data.repository

import com.tortara.app.crypto.FileEncryption
import com.tortara.app.crypto.MessageEncryption
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.data.remote.api.ChunkDataDto
import com.tortara.app.data.remote.api.FileApi
import com.tortara.app.data.remote.api.FileUploadRequestDto
import com.tortara.app.data.remote.api.UserApi
import com.tortara.app.domain.repository.FileDownloadResult
import com.tortara.app.domain.repository.FileRepository
import com.tortara.app.domain.repository.FileUploadResult
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Encrypted file transfer through api/files: the file is sealed in chunks by [FileEncryption]
 * under a key from its password, signed by the sender (secp256k1), and uploaded for the other
 * member of the conversation; a download checks the sender's signature against the sender's
 * published key before it decrypts.
 */
@Singleton
class FileRepositoryImpl @Inject constructor(
    private val fileApi: FileApi,
    private val fileEncryption: FileEncryption,
    private val secureKeyStorage: SecureKeyStorage,
    private val userApi: UserApi,
    private val messageEncryption: MessageEncryption
) : FileRepository {

    override suspend fun uploadFile(file: File, conversationId: String, password: String, mimeType: String): Result<FileUploadResult> = runCatching {
        val me = secureKeyStorage.getUserId() ?: throw IllegalStateException("not logged in")
        // The whole file is held as one byte array, read on the IO dispatcher, since the size, the
        // hash and the encryption all use it.
        val bytes = withContext(Dispatchers.IO) { FileBytesReader(file)(this) }
        // The random id also enters encryptFile and signedBytes, so the download must use this
        // same id.
        val fileId = UUID.randomUUID().toString()
        // Sent both as messageCounter and as fileNumber; downloadFile reads fileNumber first and
        // falls back to messageCounter.
        val fileNumber = fileEncryption.nextFileNumber(conversationId)
        // This timestamp is an encryption input and travels as ratchetTimestamp so the receiver
        // can repeat it.
        val timestamp = System.currentTimeMillis()
        // The senderId inside the sealed metadata is what downloadFile later uses to find the key
        // that verifies the signature.
        val metadata = FileEncryption.FileMetadata(file.name, mimeType, bytes.size.toLong(), sha256Hex(bytes), senderId = me)
        val sealed = fileEncryption.encryptFile(bytes, metadata, password.toByteArray(Charsets.UTF_8), fileId, fileNumber, timestamp)
        val signature = messageEncryption.sign(fileEncryption.signedBytes(fileId, sealed.encryptedMetadata, sealed.chunks))
        // A 1:1 conversation id is "a:b"; the other id is the one allowed to fetch the file.
        val receiver = conversationId.split(":").firstOrNull { it.isNotBlank() && it != me }
        // For conversationId "u1:u2" with own id u1, receiverId is u2. An id with no colon that is
        // not the own id is itself the receiver. None is found when every part is blank or the own
        // id.
        val request = FileUploadRequestDto(
            receiverId = receiver,
            type = messageType(mimeType),
            fileId = fileId,
            encryptedMetadata = sealed.encryptedMetadata,
            metadataIv = sealed.metadataIv,
            metadataAuthTag = sealed.metadataAuthTag,
            fileSignature = signature,
            messageCounter = fileNumber,
            chunks = sealed.chunks.map { ChunkDataDto(it.chunkIndex, it.ciphertext, it.iv, it.authTag, it.paddedSize) },
            protocolVersion = PROTOCOL_VERSION,
            ephemeralPublicKey = "",
            fileNumber = fileNumber,
            fileRatchetVersion = FileEncryption.VERSION,
            ratchetTimestamp = timestamp,
        )
        val response = fileApi.uploadEncryptedFile(request)
        val body = response.body()
        // A successful status with an empty body also counts as a failed upload.
        if (!response.isSuccessful || body == null) throw IOException("upload failed: HTTP ${response.code()}")
        // The ids come from the server's reply; the name, size and MIME type are the local ones.
        FileUploadResult(body.fileId, body.messageId, file.name, bytes.size.toLong(), mimeType)
    }

    override suspend fun downloadFile(fileId: String, password: ByteArray): Result<FileDownloadResult> = runCatching {
        val response = fileApi.downloadEncryptedFile(fileId)
        val file = response.body()?.file
        if (!response.isSuccessful || file == null) throw IOException("download failed: HTTP ${response.code()}")
        val fileNumber = file.fileNumber ?: file.messageCounter
        // A missing ratchetTimestamp is passed on as 0.
        val timestamp = file.ratchetTimestamp ?: 0L
        // The metadata is opened before anything else because the sender's id inside it picks the
        // verifying key.
        val metadata = fileEncryption.decryptMetadata(file.encryptedMetadata, file.metadataIv, file.metadataAuthTag, password, fileId, fileNumber, timestamp)
        val chunks = file.chunks.map { FileEncryption.EncryptedChunk(it.chunkIndex, it.ciphertext, it.iv, it.authTag, it.paddedSize) }
        // The signature must be the sender's, as the server publishes the sender's key.
        val senderId = metadata.senderId ?: throw SecurityException("file names no sender")
        // The sender's keys are fetched from the server on every download; an unsuccessful reply
        // has no body and ends here.
        val keys = userApi.getUserKeys(senderId).body() ?: throw IOException("no keys for the sender")
        val signed = fileEncryption.signedBytes(fileId, file.encryptedMetadata, chunks)
        // Verification comes before decryptFile, so no chunk is decrypted for a file whose
        // signature fails.
        if (!messageEncryption.verifySignature(signed, file.fileSignature, hexToBytes(keys.publicKey))) {
            throw SecurityException("file signature does not verify")
        }
        FileDownloadResult(fileEncryption.decryptFile(chunks, metadata, password, fileId, fileNumber, timestamp), metadata)
    }

    /**
     * Chosen by MIME prefix: "image/png" gives "image", "application/pdf" gives "file".
     */
    private fun messageType(mimeType: String): String = when {
        mimeType.startsWith("image/") -> "image"
        mimeType.startsWith("video/") -> "video"
        mimeType.startsWith("audio/") -> "audio"
        else -> "file"
    }

    /**
     * Two lowercase hex digits per byte, so a SHA-256 digest gives 64 characters.
     */
    private fun sha256Hex(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    /**
     * Each pair of hex digits becomes one byte, e.g. "0aff" gives 0x0a and 0xff (-1 as a signed
     * byte).
     */
    private fun hexToBytes(hex: String) = ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

    private companion object {
        const val PROTOCOL_VERSION = "2"
    }
}
