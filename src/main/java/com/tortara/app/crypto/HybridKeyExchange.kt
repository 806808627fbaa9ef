package com.tortara.app.crypto

/** The exchange half of the identity: X25519 (raw) with Kyber-1024 (JCA encodings). */
object HybridKeyExchange {
    /**
     * x25519 holds the raw 32 bytes; kyber holds the X.509 encoding that kemEncapsulate parses.
     */
    class HybridPublicKey(val x25519: ByteArray, val kyber: ByteArray)

    class HybridPrivateKey(val x25519: ByteArray, val kyber: ByteArray)

    class HybridKeyPair(val publicKey: HybridPublicKey, val privateKey: HybridPrivateKey)
}
