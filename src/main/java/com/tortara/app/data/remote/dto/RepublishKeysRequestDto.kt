/*
 * JSON body that sends a set of public keys to the server under the annotated key names.
 */
package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Only publicKey and x25519PublicKey are required; the other three have defaults, so callers may
 * omit them.
 */
data class RepublishKeysRequestDto(
    @SerializedName("publicKey") val publicKey: String,
    @SerializedName("x25519PublicKey") val x25519PublicKey: String,
    @SerializedName("kyberPublicKey") val kyberPublicKey: String = "",
    @SerializedName("dilithiumPublicKey") val dilithiumPublicKey: String = "",
    @SerializedName("keyBindingSig") val keyBindingSig: String = ""
)
