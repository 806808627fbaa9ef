/*
 * Describes one saved contact, with flags for favorite and blocked, an optional note and optional
 * User details.
 */
package com.tortara.app.domain.model

import java.time.Instant

data class Contact(
    val userId: String,
    val displayName: String,
    val addedAt: Instant = Instant.now(),
    val isFavorite: Boolean = false,
    val isBlocked: Boolean = false,
    val note: String? = null,
    val user: User? = null
)
