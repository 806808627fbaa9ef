package com.tortara.app.crypto

import com.google.gson.Gson
import com.tortara.app.crypto.HybridPrimitives.b64
import com.tortara.app.crypto.HybridPrimitives.unb64
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Encryption of file attachments: the file is cut into 256 KiB chunks, each padded (length
 * prefix, zero fill up to a power of two, at least 4 KiB) and sealed with AES-256-GCM under a key
 * derived from the file's password, its id, its number in the conversation and its time; the
 * metadata (name, type, size, SHA-256, sender) is sealed beside them. Chunks are bound to their
 * index and the file id, so they can't be swapped or moved to another file.
 */
@Singleton
class FileEncryption @Inject constructor(
    private val secureKeyStorage: SecureKeyStorage
) {
    data class FileMetadata(
        val fileName: String,
        val mimeType: String,
        val fileSize: Long,
        val sha256: String,
        val chunkCount: Int = 0,
        val senderId: String? = null,
    )

    /** One sealed chunk; ciphertext, IV and tag in Base64. */
    class EncryptedChunk(val chunkIndex: Int, val ciphertext: String, val iv: String, val authTag: String, val paddedSize: Int)

    class EncryptedFile(
        val encryptedMetadata: String,
        val metadataIv: String,
        val metadataAuthTag: String,
        val chunks: List<EncryptedChunk>,
    )

    private val gson = Gson()
    private val counterLocks = ConcurrentHashMap<String, Any>()

    /** The next file number of [conversationId] (1, 2, ...), kept in secure storage. */
    fun nextFileNumber(conversationId: String): Int = synchronized(counterLocks.getOrPut(conversationId) { Any() }) {
        // Read and save happen under one lock per conversation, so two files in this process never
        // get the same number.
        val next = secureKeyStorage.getFileNumberCounter(conversationId) + 1
        secureKeyStorage.saveFileNumberCounter(conversationId, next)
        next
    }

    /**
     * password is the input key, fileId the salt, and version, number and time the info. A change
     * in any of them gives another key, and every open fails.
     */
    private fun fileKey(password: ByteArray, fileId: String, fileNumber: Int, timestamp: Long): ByteArray =
        HybridPrimitives.hkdf(password, fileId.toByteArray(Charsets.UTF_8), "$VERSION|$fileNumber|$timestamp")

    private fun seal(plain: ByteArray, key: ByteArray, aad: String): Triple<String, String, String> {
        val sealed = HybridPrimitives.seal(plain, key, aad.toByteArray(Charsets.UTF_8))
        // The tag is the last 16 bytes of the GCM output; it is stored apart and rejoined by open.
        val body = sealed.ciphertext.copyOfRange(0, sealed.ciphertext.size - TAG_SIZE)
        val tag = sealed.ciphertext.copyOfRange(sealed.ciphertext.size - TAG_SIZE, sealed.ciphertext.size)
        return Triple(b64(body), b64(sealed.iv), b64(tag))
    }

    private fun open(ciphertext: String, iv: String, tag: String, key: ByteArray, aad: String): ByteArray =
        HybridPrimitives.open(AesGcm.EncryptedData(unb64(ciphertext) + unb64(tag), unb64(iv)), key, aad.toByteArray(Charsets.UTF_8))

    private fun padded(data: ByteArray): ByteArray {
        var size = MIN_PADDED
        // Example: a 10,000-byte piece needs 10,004 bytes, so 4096 doubles to 16384. A full 256
        // KiB chunk pads to 512 KiB.
        while (size < data.size + 4) size *= 2
        return ByteBuffer.allocate(size).putInt(data.size).put(data).array()
    }

    private fun unpadded(block: ByteArray): ByteArray {
        val length = ByteBuffer.wrap(block).int
        // The length prefix must fit in the block after its own 4 bytes, or the block is refused.
        require(length in 0..block.size - 4) { "bad chunk padding" }
        return block.copyOfRange(4, 4 + length)
    }

    fun encryptFile(data: ByteArray, metadata: FileMetadata, password: ByteArray, fileId: String, fileNumber: Int, timestamp: Long): EncryptedFile {
        val key = fileKey(password, fileId, fileNumber, timestamp)
        // An empty file still gives one chunk, so chunkCount is never 0. A 600 KiB file gives
        // pieces of 256, 256 and 88 KiB.
        val pieces = if (data.isEmpty()) listOf(data) else (data.indices step CHUNK_SIZE).map { data.copyOfRange(it, minOf(it + CHUNK_SIZE, data.size)) }
        val chunks = pieces.mapIndexed { index, piece ->
            val block = padded(piece)
            // The AAD binds fileId and index, so a chunk opened under another index or file fails.
            val (ciphertext, iv, tag) = seal(block, key, "$fileId|chunk|$index")
            EncryptedChunk(index, ciphertext, iv, tag, block.size)
        }
        // chunkCount is taken from the chunks, whatever the caller put in metadata.
        val meta = gson.toJson(metadata.copy(chunkCount = chunks.size)).toByteArray(Charsets.UTF_8)
        val (encryptedMetadata, metadataIv, metadataTag) = seal(meta, key, "$fileId|metadata")
        return EncryptedFile(encryptedMetadata, metadataIv, metadataTag, chunks)
    }

    /** Throws when the password or any of the binding values is wrong. */
    fun decryptMetadata(encryptedMetadata: String, metadataIv: String, metadataAuthTag: String, password: ByteArray, fileId: String, fileNumber: Int, timestamp: Long): FileMetadata {
        val plain = open(encryptedMetadata, metadataIv, metadataAuthTag, fileKey(password, fileId, fileNumber, timestamp), "$fileId|metadata")
        return gson.fromJson(String(plain, Charsets.UTF_8), FileMetadata::class.java)
    }

    /** Reassembles the file from its chunks (any order); throws on a missing, changed or moved chunk. */
    fun decryptFile(chunks: List<EncryptedChunk>, metadata: FileMetadata, password: ByteArray, fileId: String, fileNumber: Int, timestamp: Long): ByteArray {
        val key = fileKey(password, fileId, fileNumber, timestamp)
        val ordered = chunks.sortedBy { it.chunkIndex }
        // Only the indices 0 to chunkCount - 1, each exactly once, pass: a gap, an extra or a
        // duplicate index fails.
        require(ordered.map { it.chunkIndex } == (0 until metadata.chunkCount).toList()) { "chunks missing" }
        val out = java.io.ByteArrayOutputStream()
        ordered.forEach { out.write(unpadded(open(it.ciphertext, it.iv, it.authTag, key, "$fileId|chunk|${it.chunkIndex}"))) }
        val data = out.toByteArray()
        // Size and SHA-256 are checked after every chunk opens, so a complete but different file
        // is still refused.
        require(data.size.toLong() == metadata.fileSize && HybridPrimitives.hex(HybridPrimitives.sha256(data)) == metadata.sha256) { "file does not match its metadata" }
        return data
    }

    /** What the sender signs for a file: its id, sealed metadata and every sealed chunk. */
    fun signedBytes(fileId: String, encryptedMetadata: String, chunks: List<EncryptedChunk>): ByteArray =
        (listOf(VERSION, fileId, encryptedMetadata) + chunks.sortedBy { it.chunkIndex }.map { "${it.chunkIndex}:${it.ciphertext}:${it.authTag}" })
            .joinToString("\n").toByteArray(Charsets.UTF_8)

    companion object {
        // VERSION is part of the key info and of the signed bytes; changing it leaves existing
        // files unopenable.
        const val VERSION = "typex-file-v1"
        private const val CHUNK_SIZE = 256 * 1024
        private const val MIN_PADDED = 4096
        private const val TAG_SIZE = 16
    }
}
