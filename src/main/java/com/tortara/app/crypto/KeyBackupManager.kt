package com.tortara.app.crypto

import android.util.Base64
import javax.inject.Inject
import javax.inject.Singleton
import org.bouncycastle.crypto.generators.Argon2BytesGenerator
import org.bouncycastle.crypto.params.Argon2Parameters
import org.json.JSONObject

/**
 * Portable encrypted export/import of the account identity, protected by a passphrase.
 *
 *  - [export]: packs all keys into one JSON blob and encrypts it with a passphrase-derived key.
 *  - [import]: reverses it, overwriting local keys.
 *
 * Exports are written as "TYPEXKEY2" (Argon2id); [import] reads both "TYPEXKEY1" (PBKDF2) and
 * "TYPEXKEY2".
 */
@Singleton
class KeyBackupManager @Inject constructor(
    private val secureKeyStorage: SecureKeyStorage
) {

    /**
     * Header of the PBKDF2 format. Import still accepts it, but export never writes it.
     */
    private val magic = "TYPEXKEY1"
    private val magicV2 = "TYPEXKEY2"

    /** Argon2id(m=65536 KiB, t=3, p=4) → 32-byte key. Both [export] and the V2 [import] derive via
     *  this one method. */
    private fun argon2id(passphrase: String, salt: ByteArray): ByteArray {
        // These parameters are not stored in the backup, so changing any of them would make every
        // existing TYPEXKEY2 backup undecryptable.
        val params = Argon2Parameters.Builder(
            Argon2Parameters.ARGON2_id
        )
            .withVersion(Argon2Parameters.ARGON2_VERSION_13)
            .withSalt(salt)
            .withMemoryAsKB(65536)
            .withIterations(3)
            .withParallelism(4)
            .build()
        val gen = Argon2BytesGenerator().apply { init(params) }
        val key = ByteArray(32)
        gen.generateBytes(passphrase.toByteArray(Charsets.UTF_8), key)
        return key
    }

    /** Encrypts and returns a portable key backup; keys that are not present are left out. */
    fun export(passphrase: String): String {
        // A null value makes JSONObject.put drop the key, so keys that are not present are left
        // out of the blob, and import reads them back as null.
        fun b64(v: ByteArray?): String? = v?.let { Base64.encodeToString(it, Base64.NO_WRAP) }
        val keys = JSONObject().apply {
            put("secp256k1_priv", b64(secureKeyStorage.getSecp256k1PrivateKey()))
            put("secp256k1_pub", b64(secureKeyStorage.getSecp256k1PublicKey()))
            put("x25519_priv", b64(secureKeyStorage.getX25519PrivateKey()))
            put("x25519_pub", b64(secureKeyStorage.getX25519PublicKey()))
            put("kyber_priv", b64(secureKeyStorage.getKyberPrivateKey()))
            put("kyber_pub", b64(secureKeyStorage.getKyberPublicKey()))
            put("dilithium_priv", b64(secureKeyStorage.getDilithiumPrivateKey()))
            put("dilithium_pub", b64(secureKeyStorage.getDilithiumPublicKey()))
        }
        val root = JSONObject().apply {
            // Import never reads "v". The header field alone decides how the key is derived.
            put("v", 1)
            secureKeyStorage.getUserId()?.let { put("userId", it) }
            secureKeyStorage.getNickname()?.let { put("nickname", it) }
            put("anonymous", secureKeyStorage.isAnonymousMode())
            secureKeyStorage.getFingerprint()?.let { put("fingerprint", it) }
            secureKeyStorage.getAuthToken()?.let { put("authToken", it) }
            put("keys", keys)
        }

        val plain = root.toString().toByteArray(Charsets.UTF_8)
        // Export always writes the Argon2id-derived format ("TYPEXKEY2").
        val salt = HashUtils.generateSalt()
        val key = argon2id(passphrase, salt)
        val blob = AesGcm.encrypt(plain, key)
        // The layout is magic:salt:iv:ciphertext. NO_WRAP Base64 never contains ':', so import can
        // split on it into exactly four parts.
        return listOf(magicV2, b64(salt), b64(blob.iv), b64(blob.ciphertext)).joinToString(":")
    }

    /** True if this session already has a secp256k1 private key (so a restore would overwrite existing identity). */
    fun hasKeys(): Boolean = secureKeyStorage.getSecp256k1PrivateKey() != null

    /** Decrypts a backup with [passphrase] and writes its keys/profile into storage (overwrites local). */
    fun import(blob: String, passphrase: String): Result<Unit> {
        return try {
            // trim drops any whitespace or newlines around a pasted backup.
            val parts = blob.trim().split(":")
            // require throws here, and the catch below turns that into a failed Result.
            require(parts.size == 4 && (parts[0] == magic || parts[0] == magicV2)) { "Not a NIxEL key backup" }
            fun d(s: String) = Base64.decode(s, Base64.NO_WRAP)
            val salt = d(parts[1])
            val iv = d(parts[2])
            val ciphertext = d(parts[3])
            // Accept both formats: V2 (Argon2id) and V1 (PBKDF2).
            val key = if (parts[0] == magicV2) argon2id(passphrase, salt)
            else HashUtils.pbkdf2(passphrase, salt)
            // A wrong passphrase derives a different key, so GCM authentication fails here, before
            // anything is written to storage.
            val plain = AesGcm.decrypt(AesGcm.EncryptedData(ciphertext, iv), key)

            val root = JSONObject(String(plain, Charsets.UTF_8))
            val keys = root.getJSONObject("keys")
            fun raw(name: String): ByteArray? = if (keys.has(name)) Base64.decode(keys.getString(name), Base64.NO_WRAP) else null

            // Writes start only after decryption and parsing of the root and keys objects succeed.
            // A failure from here on can leave earlier fields already written.
            raw("secp256k1_priv")?.let { secureKeyStorage.saveSecp256k1PrivateKey(it) }
            // If a public key is missing, derive it from the private key.
            (raw("secp256k1_pub") ?: raw("secp256k1_priv")?.let { Secp256k1.getPublicKey(it) })
                ?.let { secureKeyStorage.saveSecp256k1PublicKey(it) }
            raw("x25519_priv")?.let { secureKeyStorage.saveX25519PrivateKey(it) }
            (raw("x25519_pub") ?: raw("x25519_priv")?.let { X25519.getPublicKey(it) })
                ?.let { secureKeyStorage.saveX25519PublicKey(it) }
            // Kyber and Dilithium public keys are not derived. If the backup lacks them, the local
            // ones stay as they were.
            raw("kyber_priv")?.let { secureKeyStorage.saveKyberPrivateKey(it) }
            raw("kyber_pub")?.let { secureKeyStorage.saveKyberPublicKey(it) }
            raw("dilithium_priv")?.let { secureKeyStorage.saveDilithiumPrivateKey(it) }
            raw("dilithium_pub")?.let { secureKeyStorage.saveDilithiumPublicKey(it) }

            // Profile fields missing from the backup leave the local values unchanged rather than
            // clearing them.
            if (root.has("userId")) secureKeyStorage.saveUserId(root.getString("userId"))
            if (root.has("nickname")) secureKeyStorage.saveNickname(root.getString("nickname"))
            if (root.has("anonymous")) secureKeyStorage.setAnonymousMode(root.getBoolean("anonymous"))
            if (root.has("fingerprint")) secureKeyStorage.saveFingerprint(root.getString("fingerprint"))
            if (root.has("authToken")) secureKeyStorage.saveAuthToken(root.getString("authToken"))

            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
