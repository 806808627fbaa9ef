package com.tortara.app.data.repository

import javax.inject.Singleton

/**
 * The injector shares one instance; the nested RosterEntry compares equal only when all six fields
 * match.
 */
@Singleton
class GroupRepositoryImpl {
    // ---------- roster entry ----------

    // One group member's identifiers, public keys, display name and role.
    data class RosterEntry(
        val memberId: String,
        val userId: String,
        val x25519: String,
        val secp: String,
        val name: String?,
        val role: String,
    )
}
