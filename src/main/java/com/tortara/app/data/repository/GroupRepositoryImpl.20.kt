package com.tortara.app.data.repository

import javax.inject.Singleton

/**
 * One shared instance per injection component.
 */
@Singleton
class GroupRepositoryImpl {

    /**
     * Only n is nullable; u, x and s must always be supplied.
     */
    data class ConfRosterEntry(
        val u: String,
        val x: String,
        val s: String,
        val n: String?
    )

    /** Versioned group envelope; `v` defaults to 1 and every optional field to null. */
    data class Env(
        val v: Int = 1,
        val gid: String,
        val kind: String,
        val mls: String? = null,
        val keyPackage: String? = null,
        val memberId: String? = null,
        val welcome: String? = null,
        val forMemberId: String? = null,
        val name: String? = null,
        val roster: String? = null,
        val avatar: String? = null,
        val callId: String? = null,
        val csig: String? = null,
        val sdp: String? = null,
        val ice: String? = null,
        val vid: Boolean? = null,
        val autoJoin: Boolean? = null,
        val ts: Long? = null
    )

    /**
     * ByteArray fields make the generated equals and hashCode compare array references, not
     * contents, so two rows holding identical bytes are unequal and unsuitable as set or map keys.
     */
    data class FrankRow(
        val frankKey: ByteArray,
        val commit: ByteArray,
        val sig: ByteArray,
        val senderPub: ByteArray,
        val judgeId: String
    )

    data class GroupAddedEvent(val gid: String, val groupName: String)
}
