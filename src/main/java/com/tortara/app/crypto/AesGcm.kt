package com.tortara.app.crypto

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-256-GCM for key backups and file blobs: a fresh 12-byte IV per message, 128-bit tag
 * appended to the ciphertext.
 */
object AesGcm {
    private const val IV_SIZE = 12
    private val random = SecureRandom()

    /** Ciphertext (with tag) and the IV it was made with. The Base64 form is IV followed by ciphertext. */
    class EncryptedData(val ciphertext: ByteArray, val iv: ByteArray) {
        // IV (12 bytes) comes first, then ciphertext with its tag. A 5-byte plaintext gives 12 + 5
        // + 16 = 33 bytes, which is 44 Base64 characters.
        fun toBase64(): String = Base64.encodeToString(iv + ciphertext, Base64.NO_WRAP)

        companion object {
            fun fromBase64(data: String): EncryptedData {
                val raw = Base64.decode(data, Base64.NO_WRAP)
                // Only proves that one byte follows the IV; a body shorter than the 16-byte tag
                // passes here and is rejected when decrypt runs.
                require(raw.size > IV_SIZE) { "ciphertext too short" }
                return EncryptedData(raw.copyOfRange(IV_SIZE, raw.size), raw.copyOfRange(0, IV_SIZE))
            }
        }
    }

    /** A new random 256-bit key. */
    fun generateKey(): ByteArray = ByteArray(32).also { random.nextBytes(it) }

    /**
     * The key must be 16, 24 or 32 bytes or Cipher.init throws; only a 32-byte key, as from
     * generateKey, gives AES-256.
     */
    fun encrypt(plaintext: ByteArray, key: ByteArray): EncryptedData {
        val iv = ByteArray(IV_SIZE).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
        return EncryptedData(cipher.doFinal(plaintext), iv)
    }

    /** Throws (AEADBadTagException) when the key is wrong or the data was changed. */
    fun decrypt(data: EncryptedData, key: ByteArray): ByteArray {
        // A new Cipher per call, since Cipher objects aren't thread-safe and this object is
        // shared.
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, data.iv))
        return cipher.doFinal(data.ciphertext)
    }
}
