/*
 * Supplies stateless crypto building blocks that callers chain: an X25519 result and an optional
 * KEM secret go through hkdf to make a 32-byte key for seal and open, while sign and verify
 * authenticate the bytes. The only shared state is the secp256k1 domain and a single SecureRandom,
 * which serves both KEM encapsulation and the GCM IVs. Both sides must pass the same associated
 * data to seal and open. The codec helpers give the Base64 and hex forms used on the wire.
 */
package com.tortara.app.crypto

import android.util.Base64
import java.math.BigInteger
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.bouncycastle.crypto.agreement.X25519Agreement
import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.crypto.ec.CustomNamedCurves
import org.bouncycastle.crypto.generators.HKDFBytesGenerator
import org.bouncycastle.crypto.params.ECDomainParameters
import org.bouncycastle.crypto.params.ECPrivateKeyParameters
import org.bouncycastle.crypto.params.ECPublicKeyParameters
import org.bouncycastle.crypto.params.HKDFParameters
import org.bouncycastle.crypto.params.X25519PrivateKeyParameters
import org.bouncycastle.crypto.params.X25519PublicKeyParameters
import org.bouncycastle.crypto.signers.ECDSASigner
import org.bouncycastle.crypto.signers.HMacDSAKCalculator
import org.bouncycastle.crypto.kems.MLKEMExtractor
import org.bouncycastle.crypto.kems.MLKEMGenerator
import org.bouncycastle.crypto.params.MLKEMPrivateKeyParameters
import org.bouncycastle.crypto.params.MLKEMPublicKeyParameters
import org.bouncycastle.crypto.util.PrivateKeyFactory
import org.bouncycastle.crypto.util.PublicKeyFactory
import org.bouncycastle.util.BigIntegers

/**
 * The primitives the message layer is built from: X25519 agreement, ML-KEM-1024 encapsulation
 * (keys in their X.509 / PKCS#8 encodings), HKDF-SHA256 and secp256k1 ECDSA (RFC 6979 nonces,
 * 64-byte r||s signatures over SHA-256).
 */
internal object HybridPrimitives {
    private val curve = CustomNamedCurves.getByName("secp256k1")
    /**
     * Both sign and verify depend on this single domain, built from the named curve's field curve,
     * generator, order and cofactor.
     */
    private val domain = ECDomainParameters(curve.curve, curve.g, curve.n, curve.h)
    private val random = SecureRandom()

    /**
     * Takes raw 32-byte X25519 keys read from offset 0 and fills a buffer of agreementSize, which
     * is 32 bytes.
     */
    fun dh(privateKey: ByteArray, publicKey: ByteArray): ByteArray {
        val agreement = X25519Agreement()
        agreement.init(X25519PrivateKeyParameters(privateKey, 0))
        return ByteArray(agreement.agreementSize).also {
            agreement.calculateAgreement(X25519PublicKeyParameters(publicKey, 0), it, 0)
        }
    }

    /**
     * Default length 32 suits an AES-256 key; HKDF-SHA256 cannot expand past 255 × 32 = 8160
     * bytes.
     */
    fun hkdf(ikm: ByteArray, salt: ByteArray, info: String, length: Int = 32): ByteArray {
        val generator = HKDFBytesGenerator(SHA256Digest())
        generator.init(HKDFParameters(ikm, salt, info.toByteArray(Charsets.UTF_8)))
        return ByteArray(length).also { generator.generateBytes(it, 0, length) }
    }

    /**
     * Parts are hashed back to back with no separators, so sha256(a, b) equals sha256(a + b).
     */
    fun sha256(vararg parts: ByteArray): ByteArray =
        MessageDigest.getInstance("SHA-256").apply { parts.forEach { update(it) } }.digest()

    /** Encapsulates to a Kyber-1024 public key (X.509): the shared secret and its ciphertext. */
    fun kemEncapsulate(publicKey: ByteArray): Pair<ByteArray, ByteArray> {
        // A key of another type fails this cast with a ClassCastException.
        val params = PublicKeyFactory.createKey(publicKey) as MLKEMPublicKeyParameters
        val sealed = MLKEMGenerator(random).generateEncapsulated(params)
        // The first value is the secret that goes into HKDF; the second is the ciphertext sent to
        // the recipient.
        return sealed.secret to sealed.encapsulation
    }

    fun kemDecapsulate(privateKey: ByteArray, ciphertext: ByteArray): ByteArray {
        val params = PrivateKeyFactory.createKey(privateKey) as MLKEMPrivateKeyParameters
        return MLKEMExtractor(params).extractSecret(ciphertext)
    }

    fun sign(message: ByteArray, privateKey: ByteArray): ByteArray {
        // HMacDSAKCalculator derives k deterministically, so the same key and message always give
        // the same signature.
        val signer = ECDSASigner(HMacDSAKCalculator(SHA256Digest()))
        signer.init(true, ECPrivateKeyParameters(BigInteger(1, privateKey), domain))
        // Signs the SHA-256 digest of the message, matching verify.
        val (r, s) = signer.generateSignature(sha256(message)).let { it[0] to it[1] }
        // Left-pads each value to 32 bytes, for example a 31-byte r gains one leading zero, so the
        // result is always 64 bytes and verify can split it at 32.
        return BigIntegers.asUnsignedByteArray(32, r) + BigIntegers.asUnsignedByteArray(32, s)
    }

    fun verify(message: ByteArray, signature: ByteArray, publicKey: ByteArray): Boolean = try {
        if (signature.size != 64) false else {
            val verifier = ECDSASigner()
            // decodePoint accepts compressed or uncompressed point encodings; an invalid point
            // throws.
            verifier.init(false, ECPublicKeyParameters(curve.curve.decodePoint(publicKey), domain))
            verifier.verifySignature(sha256(message),
                BigInteger(1, signature.copyOfRange(0, 32)), BigInteger(1, signature.copyOfRange(32, 64)))
        }
    } catch (_: Exception) {
        // Any parse or decode failure is reported as false instead of being thrown.
        false
    }

    /** AES-256-GCM with associated data (fresh 12-byte IV, tag appended). */
    fun seal(plaintext: ByteArray, key: ByteArray, aad: ByteArray): AesGcm.EncryptedData {
        // GCM needs an IV that is unique for each key, so every call draws a new one.
        val iv = ByteArray(12).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // AES-128 or AES-256 follows from the key length, and the tag is 128 bits.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv))
        // AAD is authenticated but not encrypted, and it must be supplied before doFinal.
        cipher.updateAAD(aad)
        // The ciphertext ends with the 16-byte tag, so it is 16 bytes longer than the plaintext.
        return AesGcm.EncryptedData(cipher.doFinal(plaintext), iv)
    }

    /** Throws (AEADBadTagException) on a wrong key, changed data or other associated data. */
    fun open(data: AesGcm.EncryptedData, key: ByteArray, aad: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, data.iv))
        cipher.updateAAD(aad)
        return cipher.doFinal(data.ciphertext)
    }

    fun b64(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    fun unb64(text: String): ByteArray = Base64.decode(text, Base64.NO_WRAP)

    /**
     * Writes each byte as two lowercase digits, for example 0x0A becomes "0a".
     */
    fun hex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

    fun unhex(text: String): ByteArray {
        val clean = text.trim()
        require(clean.length % 2 == 0) { "odd hex length" }
        // For each pair the high nibble is shifted left by 4, for example "3f" gives 3 × 16 + 15 =
        // 63.
        return ByteArray(clean.length / 2) { ((Character.digit(clean[it * 2], 16) shl 4) + Character.digit(clean[it * 2 + 1], 16)).toByte() }
    }
}
