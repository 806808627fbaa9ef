/*
 * Room table "groups", one row per gid, holding this device's member id and role plus group
 * settings.
 */
package com.tortara.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * updatedAtMs defaults to createdAtMs, since a Kotlin default may read an earlier parameter; mode
 * and role are stored as plain strings.
 */
@Entity(tableName = "groups")
data class GroupEntity(
    @PrimaryKey val gid: String,
    val name: String,
    val avatar: String? = null,
    val createdAtMs: Long,
    val mode: String = "PEER",
    val myMemberId: String,
    val myRole: String = "MEMBER",
    val rosterVisibleToAll: Boolean = false,
    val showSenderIdentityInChat: Boolean = true,
    val inviteHandle: String? = null,
    val disappearingSeconds: Long = 0L,
    val lastEpoch: Long = 0L,
    val isClosed: Boolean = false,
    val updatedAtMs: Long = createdAtMs
)
