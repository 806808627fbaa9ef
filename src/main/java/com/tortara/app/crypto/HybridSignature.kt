package com.tortara.app.crypto

/** The signing half of the identity: secp256k1 (compressed point / scalar) with Dilithium3 (JCA encodings). */
object HybridSignature {
    /**
     * Only secp256k1 feeds the fingerprint, so changing the Dilithium key alone leaves it
     * unchanged.
     */
    class HybridPublicKey(val secp256k1: ByteArray, val dilithium: ByteArray)

    class HybridPrivateKey(val secp256k1: ByteArray, val dilithium: ByteArray)

    class HybridKeyPair(val publicKey: HybridPublicKey, val privateKey: HybridPrivateKey)

    /**
     * The account fingerprint. Peers only see the published secp256k1 key and compute
     * HashUtils.generateFingerprint over it (login, verify identity), so this is the same value.
     */
    fun generateFingerprint(publicKey: HybridPublicKey): String = HashUtils.generateFingerprint(publicKey.secp256k1)
}
