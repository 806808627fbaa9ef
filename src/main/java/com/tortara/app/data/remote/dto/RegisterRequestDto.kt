/*
 * Carries account registration data to the server as JSON. Gson maps each property to the key
 * named in its annotation, and the nickname is sent both as-is and alongside its hash.
 */
package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * encryptedKeyBackup defaults to null and cryptoVersion to "v2", so callers may leave both out;
 * every other field must be supplied.
 */
data class RegisterRequestDto(
    @SerializedName("nicknameHash") val nicknameHash: String,
    @SerializedName("passwordHash") val passwordHash: String,
    @SerializedName("salt") val salt: String,
    @SerializedName("nickname") val nickname: String,
    @SerializedName("publicKey") val publicKey: String,
    @SerializedName("x25519PublicKey") val x25519PublicKey: String,
    @SerializedName("kyberPublicKey") val kyberPublicKey: String,
    @SerializedName("dilithiumPublicKey") val dilithiumPublicKey: String,
    @SerializedName("encryptedKeyBackup") val encryptedKeyBackup: String? = null,
    @SerializedName("cryptoVersion") val cryptoVersion: String = "v2"
)
