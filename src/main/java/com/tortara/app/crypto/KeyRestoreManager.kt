package com.tortara.app.crypto

import com.tortara.app.data.remote.api.UserApi
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Server-assisted restore for server-backed logins.
 *
 * Unlike [KeyBackupManager], this uses the server-stored, password-encrypted key backup.
 *
 * - [keysIncomplete] — this session has a user id but no complete local hybrid exchange key pair.
 *   Checked locally.
 * - [restoreFromBackup] — fetches the password-encrypted blob, decrypts it, and saves the recovered keys.
 */
@Singleton
class KeyRestoreManager @Inject constructor(
    private val userApi: UserApi,
    private val secureKeyStorage: SecureKeyStorage
) {

    /** A user id exists but the complete local key set is absent. Local check; works offline. */
    fun keysIncomplete(): Boolean {
        // Returns false when there is no user id, so a logged-out session never counts as
        // incomplete.
        return secureKeyStorage.userId != null && secureKeyStorage.hybridExchangeKeyPair == null
    }

    /**
     * Decrypts the account key backup with [password] and saves the recovered keys to secure storage.
     * Returns success only if the current local identity is complete afterward.
     */
    suspend fun restoreFromBackup(password: String): Result<Unit> {
        return try {
            val userId = secureKeyStorage.userId
                ?: return Result.failure(IllegalStateException("not logged in"))
            // Every early return in this block happens before any key is written.
            val user = userApi.getUserById(userId).body()
                ?: return Result.failure(IllegalStateException("could not load profile"))
            val encrypted = user.encryptedKeyBackup
                ?: return Result.failure(IllegalStateException("no key backup on server"))

            // Decrypt the backup: recovers the classical keys (x25519 / secp256k1).
            val backup = HashUtils.decryptKeyBackup(encrypted, password)
            // Public keys are recomputed from the recovered private keys, not taken from the
            // server.
            backup["x25519"]?.let {
                secureKeyStorage.saveX25519PrivateKey(it)
                secureKeyStorage.saveX25519PublicKey(X25519.getPublicKey(it))
            }
            backup["secp256k1"]?.let {
                secureKeyStorage.saveSecp256k1PrivateKey(it)
                secureKeyStorage.saveSecp256k1PublicKey(Secp256k1.getPublicKey(it))
            }

            // PQ public keys come as hex in UserKeysDto; decode them back to the raw bytes
            // SecureKeyStorage expects. A failed getUserKeys call is tolerated here.
            val pqKeys = runCatching { userApi.getUserKeys(userId).body() }.getOrNull()
            // PQ private keys come from the backup and PQ public keys from the server, so either
            // half may be missing.
            backup["kyber"]?.let { secureKeyStorage.saveKyberPrivateKey(it) }
            // Blank strings are skipped so that an empty public key is never saved.
            pqKeys?.kyberPublicKey?.takeIf { it.isNotBlank() }?.let { secureKeyStorage.saveKyberPublicKey(hexToBytes(it)) }
            backup["dilithium"]?.let { secureKeyStorage.saveDilithiumPrivateKey(it) }
            pqKeys?.dilithiumPublicKey?.takeIf { it.isNotBlank() }?.let { secureKeyStorage.saveDilithiumPublicKey(hexToBytes(it)) }

            // Success only if the local identity is now complete.
            if (secureKeyStorage.hybridExchangeKeyPair == null) {
                // Keys saved above stay in storage even when this returns failure.
                return Result.failure(IllegalStateException("restore incomplete (missing PQ public key?)"))
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Two hex digits make one byte, high nibble first, so "0aff" becomes [0x0A, 0xFF]. An odd
     * trailing digit is dropped.
     */
    private fun hexToBytes(hex: String): ByteArray {
        val clean = hex.trim()
        val out = ByteArray(clean.length / 2)
        for (i in out.indices) {
            out[i] = ((Character.digit(clean[i * 2], 16) shl 4) + Character.digit(clean[i * 2 + 1], 16)).toByte()
        }
        return out
    }

    companion object {
        private const val TAG = "KeyRestoreManager"
    }
}

private val SecureKeyStorage.userId get() = getUserId()
private val SecureKeyStorage.hybridExchangeKeyPair get() = getHybridExchangeKeyPair()
