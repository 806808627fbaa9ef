package com.tortara.app.crypto.amf

import com.tortara.app.crypto.SecureKeyStorage
import java.security.SecureRandom
import javax.inject.Inject
import javax.inject.Singleton
import uniffi.typex_mls.amfCommit
import uniffi.typex_mls.amfFrank
import uniffi.typex_mls.amfKeygen
import uniffi.typex_mls.amfKeypairFromSeed
import uniffi.typex_mls.amfVerify

/**
 * Message-franking plumbing for the E2EE message path:
 * our AMF signing key (kept in [SecureKeyStorage]), the judge's
 * public key (pinned on-device), and the per-group receiver key derived
 * from the group seed.
 *
 * All key operations route to the FFI AMF module.
 */
@Singleton
class AmfManager @Inject constructor(
    private val secureKeyStorage: SecureKeyStorage,
) {
    /** Our AMF public key (generated + stored on first use). */
    @Synchronized
    fun myAmfPublicKey(): ByteArray {
        // A stored public key short-circuits generation; the private key is only written on the
        // same path, so both are saved together or not at all.
        secureKeyStorage.getAmfPublicKey()?.let { return it }
        val kp = amfKeygen()
        // The secret is saved before the public key, so a crash between the two writes leaves no
        // public key and the next call regenerates both.
        secureKeyStorage.saveAmfPrivateKey(kp.secret)
        secureKeyStorage.saveAmfPublicKey(kp.public)
        return kp.public
    }

    private fun myAmfPrivateKey(): ByteArray {
        // Guarantee generation before reading back the secret.
        myAmfPublicKey()
        return secureKeyStorage.getAmfPrivateKey()
            ?: error("AMF private key missing")
    }

    /**
     * Per-group receiver public key derived from the group seed: every
     * member derives the same value.
     */
    fun groupReceiverPublic(groupSeed: ByteArray): ByteArray =
        amfKeypairFromSeed(groupSeed).public

    /**
     * Franks a message: one random frankKey per message, the commit
     * on (message, frankKey), and the sender's signature towards the
     * group receiver key. Returns null on failure.
     */
    fun frank(groupSeed: ByteArray, plaintext: ByteArray): Franking? {
        return try {
            // A fresh 32-byte frankKey per message; reusing one would make commits on equal
            // plaintexts identical.
            val key = ByteArray(32).also { SecureRandom().nextBytes(it) }
            val commit = amfCommit(key, plaintext)
            val receiverPub = amfKeypairFromSeed(groupSeed).public
            // The signature covers the plaintext, the group receiver key and the judge key, so
            // verify must pass the same three values.
            val sig = amfFrank(myAmfPrivateKey(), receiverPub, judgePublicKey(), plaintext)
            Franking(frankKey = key, commit = commit, sig = sig)
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Array fields make the generated equals and hashCode compare by reference, not content.
     */
    data class Franking(val frankKey: ByteArray, val commit: ByteArray, val sig: ByteArray)

    /**
     * Verify a franked message against the sender's AMF key, the pinned
     * judge key, and the group-derived receiver key.
     */
    fun verify(
        groupSeed: ByteArray,
        senderAmfPub: ByteArray,
        plaintext: ByteArray,
        commit: ByteArray,
        frankKey: ByteArray,
        sig: ByteArray,
    ): Boolean {
        return try {
            // The commit is checked first, so a frankKey that does not open the commit fails
            // without calling amfVerify.
            if (!amfCommit(frankKey, plaintext).contentEquals(commit)) return false
            val receiverPub = amfKeypairFromSeed(groupSeed).public
            amfVerify(senderAmfPub, receiverPub, judgePublicKey(), plaintext, sig)
        } catch (_: Throwable) {
            false
        }
    }

    /** Pinned AMF judge public key (JUDGE_PUBLIC_HEX). */
    fun judgePublicKey(): ByteArray = hexToBytes(JUDGE_PUBLIC_HEX)

    /** Public id of the active judge key version. */
    fun judgeKeyId(): String = JUDGE_KEY_ID

    /**
     * Expects an even-length hex string; an odd trailing character is dropped and a non-hex digit
     * gives -1, corrupting that byte.
     */
    private fun hexToBytes(hex: String): ByteArray =
        ByteArray(hex.length / 2) { i ->
            ((Character.digit(hex[2 * i], 16) shl 4) +
                Character.digit(hex[2 * i + 1], 16)).toByte()
        }

    companion object {
        const val GROUP_RECEIVER_LABEL = "typex-amf-rcv-v1"

        const val JUDGE_KEY_ID = "v1"

        // Pinned judge public key.
        private const val JUDGE_PUBLIC_HEX = "e8f739a2e41155558b7192dcf9ec670db0011a2331b75eac4c845bfd8e92a700"
    }
}
