package com.tortara.app.domain.model

/** A user's published public keys (hex, X25519 in Base64). */
data class UserKeys(
    val userId: String,
    val publicKey: String,
    val x25519PublicKey: String,
    val kyberPublicKey: String? = null,
    val dilithiumPublicKey: String? = null,
    val cryptoVersion: String? = null
)
