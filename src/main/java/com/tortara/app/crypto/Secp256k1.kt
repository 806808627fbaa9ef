package com.tortara.app.crypto

import java.math.BigInteger
import java.security.SecureRandom
import org.bouncycastle.crypto.ec.CustomNamedCurves
import org.bouncycastle.util.BigIntegers

/**
 * secp256k1 identity keys: the private key is the 32-byte scalar, the public key the 33-byte
 * compressed SEC1 point (registered and published as hex).
 */
object Secp256k1 {
    private val curve = CustomNamedCurves.getByName("secp256k1")

    class KeyPair(val publicKey: ByteArray, val privateKey: ByteArray)

    fun generateKeyPair(): KeyPair {
        // Draws d uniformly from 1 to n-1 inclusive, so it is always a nonzero scalar below the
        // group order.
        val d = BigIntegers.createRandomInRange(BigInteger.ONE, curve.n.subtract(BigInteger.ONE), SecureRandom())
        // Left-pads with zeros to exactly 32 bytes when d has leading zero bytes.
        val privateKey = BigIntegers.asUnsignedByteArray(32, d)
        return KeyPair(getPublicKey(privateKey), privateKey)
    }

    /** Derives the compressed public key from a private key. */
    fun getPublicKey(privateKey: ByteArray): ByteArray =
        curve.g.multiply(BigInteger(1, privateKey)).normalize().getEncoded(true)
}
