package com.tortara.app.crypto

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator
import org.bouncycastle.crypto.params.KeyParameter
import org.json.JSONObject

/** Hashing, password derivation and the password-encrypted key backup kept on the server. */
object HashUtils {
    /**
     * One generator is shared by every salt this object makes.
     */
    private val random = SecureRandom()

    /**
     * Each byte becomes two lowercase hex digits, with negative bytes taken as unsigned: 0x0a
     * gives "0a" and -1 gives "ff".
     */
    private fun ByteArray.hex(): String = joinToString("") { "%02x".format(it) }

    /** SHA-256 of the UTF-8 text, as 64 lowercase hex characters. */
    fun sha256Hex(input: String): String =
        MessageDigest.getInstance("SHA-256").digest(input.toByteArray(Charsets.UTF_8)).hex()

    /** Fingerprint of a public key: SHA-256 over its bytes, as 64 lowercase hex characters. */
    fun generateFingerprint(publicKey: ByteArray): String = MessageDigest.getInstance("SHA-256").digest(publicKey).hex()

    fun generateSalt(size: Int = 32): ByteArray = ByteArray(size).also { random.nextBytes(it) }

    /** PBKDF2-HMAC-SHA256 over the UTF-8 password; [keyLength] is in bytes. */
    fun pbkdf2(password: String, salt: ByteArray, iterations: Int = 600_000, keyLength: Int = 32): ByteArray {
        val generator = PKCS5S2ParametersGenerator(SHA256Digest())
        generator.init(password.toByteArray(Charsets.UTF_8), salt, iterations)
        // The generator takes the length in bits. The default 32 bytes asks for 256 bits, which is
        // an AES-256 key.
        return (generator.generateDerivedParameters(keyLength * 8) as KeyParameter).key
    }

    /**
     * Encrypts the named private keys with a key derived from the password (PBKDF2, 600,000
     * iterations): "salt:iv+ciphertext" in Base64, the JSON of name to Base64 key inside.
     */
    fun encryptKeyBackup(keys: Map<String, ByteArray>, password: String): String {
        val json = JSONObject()
        keys.forEach { (name, key) -> json.put(name, Base64.encodeToString(key, Base64.NO_WRAP)) }
        // Each backup gets a fresh salt, so the same password yields a different key every time.
        // The salt is sent in clear because the password alone cannot rebuild the key.
        val salt = generateSalt()
        val sealed = AesGcm.encrypt(json.toString().toByteArray(Charsets.UTF_8), pbkdf2(password, salt))
        return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + sealed.toBase64()
    }

    /** Reverses [encryptKeyBackup]; a wrong password fails the GCM check and throws. */
    fun decryptKeyBackup(backup: String, password: String): Map<String, ByteArray> {
        // This split yields two parts only if the sealed half contains no ':'. The Base64 alphabet
        // has none.
        val parts = backup.trim().split(":")
        require(parts.size == 2) { "Not a key backup" }
        val salt = Base64.decode(parts[0], Base64.NO_WRAP)
        val plain = AesGcm.decrypt(AesGcm.EncryptedData.fromBase64(parts[1]), pbkdf2(password, salt))
        val json = JSONObject(String(plain, Charsets.UTF_8))
        return json.keys().asSequence().associateWith { Base64.decode(json.getString(it), Base64.NO_WRAP) }
    }
}
