package com.tortara.app.domain.model

import java.time.Instant

/**
 * The signed-in account: handle is the name the user logs in with; keys are empty until the profile
 * has been fetched.
 */
data class CurrentUser(
    val id: String,
    val handle: String,
    val email: String,
    val firstName: String? = null,
    val lastName: String? = null,
    val avatar: String? = null,
    val bio: String? = null,
    val publicKey: String,
    val x25519PublicKey: String,
    val fingerprint: String,
    val quantAddress: String? = null,
    val createdAt: Instant? = null
)
