/*
 * Carries a user's published key set from the server and converts it to the domain UserKeys.
 */
package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName
import com.tortara.app.domain.model.UserKeys

/** A user's published keys: identity and Kyber/Dilithium in hex, X25519 in Base64. */
data class UserKeysDto(
    @SerializedName("userId") val userId: String = "",
    @SerializedName("publicKey") val publicKey: String,
    @SerializedName("x25519PublicKey") val x25519PublicKey: String,
    @SerializedName("kyberPublicKey") val kyberPublicKey: String? = null,
    @SerializedName("dilithiumPublicKey") val dilithiumPublicKey: String? = null,
    @SerializedName("cryptoVersion") val cryptoVersion: String? = null
) {
    /**
     * The arguments are positional, so their order must match the UserKeys constructor; null keys
     * pass through unchanged.
     */
    fun toDomain(): UserKeys = UserKeys(userId, publicKey, x25519PublicKey, kyberPublicKey, dilithiumPublicKey, cryptoVersion)
}
