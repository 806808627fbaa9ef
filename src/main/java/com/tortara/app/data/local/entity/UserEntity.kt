package com.tortara.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.tortara.app.domain.model.User
import java.time.Instant

/**
 * Cached profile of a user, one row per id. The favorite and blocked flags of [User] are not stored
 * here (contacts and the blocked list hold them).
 */
@Entity(tableName = "users")
data class UserEntity(
    @PrimaryKey val id: String,
    val username: String,
    val email: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val nickname: String? = null,
    val avatar: String? = null,
    val bio: String? = null,
    val publicKey: String,
    val x25519PublicKey: String,
    val quantAddress: String? = null,
    val isOnline: Boolean = false,
    val lastSeen: Instant? = null,
    val createdAt: Instant = Instant.now(),
    val updatedAt: Instant = Instant.now()
) {
    /**
     * updatedAt stays in the cache and is not handed to User; any other fields of User take their
     * own defaults.
     */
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
        lastSeen = lastSeen,
        createdAt = createdAt
    )

    /**
     * Because fromDomain drops whatever User holds beyond these columns, a User stored and read
     * back has those fields at their defaults.
     */
    companion object {
        /** updatedAt is stamped with the time of conversion. */
        fun fromDomain(user: User): UserEntity = UserEntity(
            id = user.id,
            username = user.username,
            email = user.email,
            firstName = user.firstName,
            lastName = user.lastName,
            nickname = user.nickname,
            avatar = user.avatar,
            bio = user.bio,
            publicKey = user.publicKey,
            x25519PublicKey = user.x25519PublicKey,
            quantAddress = user.quantAddress,
            isOnline = user.isOnline,
            lastSeen = user.lastSeen,
            createdAt = user.createdAt
        )
    }
}
