package com.tortara.app.data.repository

import android.util.Log
import com.tortara.app.crypto.KeyTransparencyVerifier
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.data.remote.api.UserApi

/**
 * Key Transparency consistency guard.
 *
 * Fetches the peer's current key entry with its inclusion proof and signed tree head and
 * verifies them. KEY_MISMATCH and a log inconsistency mark the peer's key as changed; a log
 * inconsistency is also written to logcat under [tag]. Any error is ignored.
 **/
internal suspend fun verifyAndFlagKeyTransparency(api: UserApi, storage: SecureKeyStorage, peer: String, leafKey: String, sthKey: String, tag: String = "KTGuard") {
    try {
        val resp = api.getKtCurrentKey(peer)
        // A non-successful response or empty body ends the check with nothing pinned or flagged.
        if (!resp.isSuccessful) return
        val b = resp.body() ?: return
        val entry = KeyTransparencyVerifier.Entry(b.entry.userId, b.entry.publicKey, b.entry.x25519PublicKey, b.entry.index, b.entry.treeSize)
        val proof = b.proof.map { KeyTransparencyVerifier.ProofNode(it.hash, it.isRight) }
        val sth = KeyTransparencyVerifier.Sth(b.sth.treeSize, b.sth.rootHash, b.sth.timestamp, b.sth.signature, b.sth.publicKey)
        // Null means no tree-head key is pinned yet.
        val pin = storage.getKtPinnedPublicKey()
        when (KeyTransparencyVerifier.verify(entry, proof, sth, leafKey, sthKey, pin)) {
            KeyTransparencyVerifier.Result.OK -> {
                // The first successful check pins the tree head's public key.
                if (pin == null) storage.setKtPinnedPublicKey(sth.publicKey)
            }
            // A key mismatch flags the peer without logging.
            KeyTransparencyVerifier.Result.KEY_MISMATCH -> storage.markPeerKeyChanged(peer)
            KeyTransparencyVerifier.Result.MISMATCH -> {
                // Log inconsistency is logged and flags the peer's key for the user.
                Log.w(tag, ">>> SECURITY: KT log inconsistency for $peer (suspicious)")
                storage.markPeerKeyChanged(peer)
            }
            // UNVERIFIED changes nothing and does not pin a key.
            KeyTransparencyVerifier.Result.UNVERIFIED -> {}
        }
    } catch (e: Exception) {
        // Network and verification errors are ignored.
    }
}
