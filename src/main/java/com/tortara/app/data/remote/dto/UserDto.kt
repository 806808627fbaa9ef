package com.tortara.app.data.remote.dto

import com.google.gson.annotations.SerializedName
import com.tortara.app.domain.model.User
import java.time.Instant

/**
 * A user as the server sends it; keys are hex except x25519PublicKey (Base64). Times are ISO-8601.
 */
data class UserDto(
    @SerializedName("id") val id: String,
    @SerializedName("username") val username: String = "",
    @SerializedName("email") val email: String? = null,
    @SerializedName("firstName") val firstName: String? = null,
    @SerializedName("lastName") val lastName: String? = null,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("bio") val bio: String? = null,
    @SerializedName("publicKey") val publicKey: String = "",
    @SerializedName("x25519PublicKey") val x25519PublicKey: String = "",
    @SerializedName("kyberPublicKey") val kyberPublicKey: String? = null,
    @SerializedName("dilithiumPublicKey") val dilithiumPublicKey: String? = null,
    @SerializedName("keyBindingSig") val keyBindingSig: String? = null,
    @SerializedName("quantAddress") val quantAddress: String? = null,
    @SerializedName("encryptedKeyBackup") val encryptedKeyBackup: String? = null,
    @SerializedName("isOnline") val isOnline: Boolean = false,
    @SerializedName("lastSeen") val lastSeen: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null
) {
    /** Unparsable times become null (lastSeen) or now (createdAt). */
    fun toDomain(): User = User(
        id = id,
        username = username,
        email = email,
        firstName = firstName,
        lastName = lastName,
        nickname = nickname,
        avatar = avatar,
        bio = bio,
        publicKey = publicKey,
        x25519PublicKey = x25519PublicKey,
        quantAddress = quantAddress,
        isOnline = isOnline,
        lastSeen = lastSeen?.let { runCatching { Instant.parse(it) }.getOrNull() },
        createdAt = createdAt?.let { runCatching { Instant.parse(it) }.getOrNull() } ?: Instant.now()
    )
}
