package com.tortara.app.data.local.entity

import androidx.room.Entity

/**
 * One member of a group, as this device knows them.
 *
 * [leafIndex] defaults to -1 when no slot has been assigned.
 */
@Entity(
    tableName = "group_members",
    primaryKeys = ["gid", "memberId"],
)
/**
 * The composite key (gid, memberId) lets one memberId appear in many groups but only once per
 * group. Nullable keys and identity stay null until known.
 */
data class GroupMemberEntity(
    val gid: String,
    val memberId: String,
    val role: String = "MEMBER",
    val displayName: String? = null,
    val avatar: String? = null,
    val leafIndex: Int = -1,
    val realUserId: String? = null,
    val x25519Pub: String? = null,
    val secpPub: String? = null,
    val addedAtMs: Long = 0L
)
