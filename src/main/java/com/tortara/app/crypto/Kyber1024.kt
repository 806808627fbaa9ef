package com.tortara.app.crypto

import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import org.bouncycastle.jcajce.spec.MLKEMParameterSpec

/**
 * Kyber-1024 as standardised (ML-KEM-1024, BouncyCastle). Keys are stored and published in their
 * JCA encodings (X.509 public, PKCS#8 private).
 */
object Kyber1024 {
    class KeyPair(val publicKey: PublicKey, val privateKey: PrivateKey)

    fun generateKeyPair(): KeyPair {
        /**
         * Dilithium3.provider must offer "ML-KEM", else getInstance throws
         * NoSuchAlgorithmException.
         */
        val generator = KeyPairGenerator.getInstance("ML-KEM", Dilithium3.provider)
        /**
         * This fixes the 1024 parameter set. The encoded keys are what HybridPrimitives parses.
         */
        generator.initialize(MLKEMParameterSpec.ml_kem_1024, SecureRandom())
        return generator.generateKeyPair().let { KeyPair(it.public, it.private) }
    }
}
