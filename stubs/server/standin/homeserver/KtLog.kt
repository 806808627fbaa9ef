// STAND-IN for the app's home server (the real one can't be had): its key transparency log.
// An append-only Merkle tree (RFC 6962 hashing) of the identity keys users publish, served as
// the app's KtCurrentKeyDto: the user's latest entry, its inclusion proof and a signed tree head.
//   leaf hash = SHA-256(0x00 || "<user_id>\n<public_key>\n<x25519_public_key>")   (UTF-8)
//   node hash = SHA-256(0x01 || left || right); proof nodes run from the leaf up, is_right = the
//               sibling is on the right; hashes are hex
//   tree head = Ed25519 signature (hex) over "<tree_size>\n<root_hash>\n<timestamp>" by the
//               log's key (public_key, hex, 32 bytes)
package standin.homeserver

import com.google.gson.JsonObject
import java.security.MessageDigest
import java.security.SecureRandom
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import standin.homeserver.Wire.obj

internal class KtLog {
    private class Entry(val userId: String, val publicKey: String, val x25519: String, val hash: ByteArray)

    private val entries = ArrayList<Entry>()
    private val key = Ed25519PrivateKeyParameters(SecureRandom())

    fun append(userId: String, publicKey: String, x25519: String) {
        val data = "$userId\n$publicKey\n$x25519".toByteArray(Charsets.UTF_8)
        entries += Entry(userId, publicKey, x25519, sha(byteArrayOf(0), data))
    }

    fun current(userId: String): JsonObject? {
        val index = entries.indexOfLast { it.userId == userId }
        if (index < 0) return null
        val e = entries[index]
        val size = entries.size
        val root = hex(root(0, size))
        val timestamp = System.currentTimeMillis()
        val message = "$size\n$root\n$timestamp".toByteArray(Charsets.UTF_8)
        val signer = Ed25519Signer().apply { init(true, key); update(message, 0, message.size) }
        return obj(
            "entry" to obj("user_id" to e.userId, "public_key" to e.publicKey, "x25519_public_key" to e.x25519,
                "index" to index, "tree_size" to size),
            "proof" to path(index, 0, size).map { (h, right) -> obj("hash" to hex(h), "is_right" to right) },
            "sth" to obj("tree_size" to size, "root_hash" to root, "timestamp" to timestamp,
                "signature" to hex(signer.generateSignature()), "public_key" to hex(key.generatePublicKey().encoded)),
            "success" to true,
        )
    }

    private fun sha(vararg parts: ByteArray) = MessageDigest.getInstance("SHA-256").apply { parts.forEach(::update) }.digest()

    private fun hex(b: ByteArray) = b.joinToString("") { "%02x".format(it) }

    /** Largest power of two below n (n > 1). */
    private fun split(n: Int) = Integer.highestOneBit(n - 1)

    private fun root(lo: Int, hi: Int): ByteArray =
        if (hi - lo == 1) entries[lo].hash
        else split(hi - lo).let { k -> sha(byteArrayOf(1), root(lo, lo + k), root(lo + k, hi)) }

    private fun path(m: Int, lo: Int, hi: Int): List<Pair<ByteArray, Boolean>> {
        if (hi - lo == 1) return emptyList()
        val k = split(hi - lo)
        return if (m < lo + k) path(m, lo, lo + k) + (root(lo + k, hi) to true)
        else path(m, lo + k, hi) + (root(lo, lo + k) to false)
    }
}
