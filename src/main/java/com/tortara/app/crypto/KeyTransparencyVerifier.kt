package com.tortara.app.crypto

import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer

/**
 * Checks the home server's key transparency answer for a peer: that the logged entry holds the
 * keys the server published for the peer, that it is included in the log (RFC 6962 Merkle audit
 * path from the entry's index up to the root), and that the tree head is signed by the log's
 * Ed25519 key, the one pinned at the first successful check.
 *
 * Hashes: leaf = SHA-256(0x00 || "user_id\npublic_key\nx25519_public_key"), node = SHA-256(0x01 ||
 * left || right); the tree head signature covers "tree_size\nroot_hash\ntimestamp"; hex throughout.
 */
object KeyTransparencyVerifier {
    /**
     * [treeSize] is the size of the tree that [index] refers to. It must equal the signed head's
     * size.
     */
    class Entry(val userId: String, val publicKey: String, val x25519PublicKey: String, val index: Int, val treeSize: Int)

    /** A sibling hash on the path; [isRight]: the sibling is the right-hand child. */
    class ProofNode(val hash: String, val isRight: Boolean)

    class Sth(val treeSize: Int, val rootHash: String, val timestamp: Long, val signature: String, val publicKey: String)

    enum class Result {
        /** Included, signed, keys as published. */
        OK,
        /** The log holds other keys for the peer than the ones it was published with. */
        KEY_MISMATCH,
        /** The proof or the signed head doesn't hold together (the log is inconsistent). */
        MISMATCH,
        /** The answer carries no signed head to check. */
        UNVERIFIED,
    }

    /**
     * [publishedKey] / [publishedX25519] are the peer's keys as the server hands them out;
     * [pinnedLogKey] the log key accepted before (null on the first check).
     */
    fun verify(entry: Entry, proof: List<ProofNode>, sth: Sth, publishedKey: String, publishedX25519: String, pinnedLogKey: String?): Result {
        // A missing head is reported before any key comparison, so such an answer is never
        // KEY_MISMATCH.
        if (sth.signature.isBlank() || sth.publicKey.isBlank()) return Result.UNVERIFIED
        // The secp256k1 key is hex, so case is ignored. The X25519 key is Base64, which is
        // case-sensitive, so it must match exactly.
        if (!entry.publicKey.equals(publishedKey, ignoreCase = true) || entry.x25519PublicKey != publishedX25519) return Result.KEY_MISMATCH
        // Once a log key is pinned, a head signed by any other key fails, even if its signature is
        // valid.
        if (pinnedLogKey != null && !pinnedLogKey.equals(sth.publicKey, ignoreCase = true)) return Result.MISMATCH
        return try {
            // These bytes must match the server's signed text exactly, with decimal numbers and
            // "\n" separators.
            val signed = "${sth.treeSize}\n${sth.rootHash}\n${sth.timestamp}".toByteArray(Charsets.UTF_8)
            val verifier = Ed25519Signer().apply {
                init(false, Ed25519PublicKeyParameters(HybridPrimitives.unhex(sth.publicKey), 0))
                update(signed, 0, signed.size)
            }
            // The signature is checked before the path, so an unsigned root is never compared
            // against.
            if (!verifier.verifySignature(HybridPrimitives.unhex(sth.signature))) return Result.MISMATCH
            if (entry.treeSize != sth.treeSize || entry.index !in 0 until sth.treeSize) return Result.MISMATCH
            // The 0x00 prefix keeps a leaf hash apart from node hashes (prefix 0x01), so an inner
            // node cannot pass as a leaf.
            val leaf = HybridPrimitives.sha256(byteArrayOf(0),
                "${entry.userId}\n${entry.publicKey}\n${entry.x25519PublicKey}".toByteArray(Charsets.UTF_8))
            val root = rootFromPath(leaf, entry.index, sth.treeSize, proof) ?: return Result.MISMATCH
            if (HybridPrimitives.hex(root).equals(sth.rootHash, ignoreCase = true)) Result.OK else Result.MISMATCH
        } catch (e: Exception) {
            // Bad hex or an invalid log key also land here.
            Result.MISMATCH
        }
    }

    /** RFC 9162 section 2.1.3.2; null when the path's length or sides don't fit index and size. */
    private fun rootFromPath(leaf: ByteArray, index: Int, size: Int, proof: List<ProofNode>): ByteArray? {
        // Example with size 3 and index 2: fn = sn = 2. The one sibling, H(l0, l1), is on the
        // left. fn and sn shift to 1, then to 0, and the root is H(H(l0, l1), l2).
        var fn = index.toLong()
        var sn = size.toLong() - 1
        var r = leaf
        for (node in proof) {
            // The path has more entries than the tree has levels.
            if (sn == 0L) return null
            val sibling = HybridPrimitives.unhex(node.hash)
            // Either the node is a right child (odd fn) or it is the last node of its level. In
            // both cases the sibling sits on the left.
            if (fn and 1L == 1L || fn == sn) {
                if (node.isRight) return null
                r = HybridPrimitives.sha256(byteArrayOf(1), sibling, r)
                // On the right edge, levels where the node has no sibling are skipped, because the
                // node rises unchanged.
                if (fn and 1L == 0L) while (fn and 1L == 0L && fn != 0L) { fn = fn shr 1; sn = sn shr 1 }
            } else {
                if (!node.isRight) return null
                r = HybridPrimitives.sha256(byteArrayOf(1), r, sibling)
            }
            fn = fn shr 1
            sn = sn shr 1
        }
        // If sn hasn't reached 0, the path is too short for the tree.
        return if (sn == 0L) r else null
    }
}
