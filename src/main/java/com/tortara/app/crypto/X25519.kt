package com.tortara.app.crypto

import java.security.SecureRandom
import org.bouncycastle.crypto.params.X25519PrivateKeyParameters

/** X25519 exchange keys as raw 32-byte values (the public key is published as Base64). */
object X25519 {
    class KeyPair(val publicKey: ByteArray, val privateKey: ByteArray)

    fun generateKeyPair(): KeyPair {
        /**
         * Only the raw 32 bytes are kept. getPublicKey rebuilds the parameters from them, so the
         * two halves always belong together.
         */
        val privateKey = X25519PrivateKeyParameters(SecureRandom()).encoded
        return KeyPair(getPublicKey(privateKey), privateKey)
    }

    /** Derives the public key from a private key. */
    fun getPublicKey(privateKey: ByteArray): ByteArray =
        X25519PrivateKeyParameters(privateKey, 0).generatePublicKey().encoded
}
