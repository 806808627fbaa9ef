/*
 * Room table "contacts", one row per userId, with a name, flags and an optional note.
 */
package com.tortara.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.Instant

/**
 * addedAt defaults to the clock reading taken when the object is built.
 */
@Entity(tableName = "contacts")
data class ContactEntity(
    @PrimaryKey val userId: String,
    val displayName: String,
    val addedAt: Instant = Instant.now(),
    val isFavorite: Boolean = false,
    val isBlocked: Boolean = false,
    val note: String? = null
)
