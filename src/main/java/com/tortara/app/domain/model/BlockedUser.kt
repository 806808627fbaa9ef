/*
 * Holds a blocked user's identity; displayName uses the nickname, else the username, else the
 * first eight characters of the id.
 */
package com.tortara.app.domain.model

data class BlockedUser(
    val id: String,
    val username: String,
    val nickname: String,
    val avatar: String?
) {
    val displayName: String
        get() = nickname.ifBlank { username }.ifBlank { id.take(8) }
}
