package com.tortara.app.crypto

import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import org.bouncycastle.jcajce.spec.MLDSAParameterSpec
import org.bouncycastle.jce.provider.BouncyCastleProvider

/**
 * Dilithium3 as standardised (ML-DSA-65, BouncyCastle). Keys are stored and published in their
 * JCA encodings (X.509 public, PKCS#8 private); it signs the key binding of the published keys.
 */
object Dilithium3 {
    /** BouncyCastle used by instance, not by name: on a device "BC" is the platform's reduced copy. */
    internal val provider = BouncyCastleProvider()

    class KeyPair(val publicKey: PublicKey, val privateKey: PrivateKey)

    fun generateKeyPair(): KeyPair {
        val generator = KeyPairGenerator.getInstance("ML-DSA", provider)
        generator.initialize(MLDSAParameterSpec.ml_dsa_65, SecureRandom())
        // Callers keep publicKey.encoded (X.509) and privateKey.encoded (PKCS#8); sign and verify
        // take only those byte forms.
        return generator.generateKeyPair().let { KeyPair(it.public, it.private) }
    }

    fun sign(message: ByteArray, privateKey: ByteArray): ByteArray {
        // The private key is decoded on every call; bytes that aren't a PKCS#8 ML-DSA key throw
        // here.
        val key = KeyFactory.getInstance("ML-DSA", provider).generatePrivate(PKCS8EncodedKeySpec(privateKey))
        return Signature.getInstance("ML-DSA", provider).run {
            initSign(key)
            update(message)
            sign()
        }
    }

    /**
     * Returns false for a signature that doesn't match; a public key that doesn't decode throws
     * instead.
     */
    fun verify(message: ByteArray, signature: ByteArray, publicKey: ByteArray): Boolean {
        val key = KeyFactory.getInstance("ML-DSA", provider).generatePublic(X509EncodedKeySpec(publicKey))
        return Signature.getInstance("ML-DSA", provider).run {
            initVerify(key)
            update(message)
            verify(signature)
        }
    }
}
