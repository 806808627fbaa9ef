package com.tortara.app.domain.model

import java.time.Instant

/**
 * A user as the app knows them: profile fields from the server or the users table, plus the two
 * flags the contact list sets (favorite, blocked).
 */
data class User(
    val id: String,
    val username: String = "",
    val email: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val nickname: String? = null,
    val avatar: String? = null,
    val bio: String? = null,
    val publicKey: String = "",
    val x25519PublicKey: String = "",
    val quantAddress: String? = null,
    val isOnline: Boolean = false,
    val lastSeen: Instant? = null,
    val createdAt: Instant = Instant.now(),
    val isFavorite: Boolean = false,
    val isBlocked: Boolean = false
) {
    /** Nickname, else first and last name, else username, else the first 8 id characters. */
    val displayName: String
        get() = nickname?.takeIf { it.isNotBlank() }
            ?: listOfNotNull(firstName, lastName).joinToString(" ").trim().takeIf { it.isNotBlank() }
            ?: username.takeIf { it.isNotBlank() }
            ?: id.take(8)

    /** First two characters of the display name, upper-cased (as the app's other avatars do). */
    val initials: String
        get() = displayName.take(2).uppercase()
}
