package com.tortara.app.data

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV
import androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
import androidx.security.crypto.MasterKey

/**
 * Set of contact ids the user has explicitly deleted.
 *
 * Storage: encrypted SharedPreferences, same scheme as [DeletedMessagesStore].
 */
@Singleton
class DeletedContactsStore @Inject constructor(
    @ApplicationContext context: Context
) {

    private val masterKey = MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()

    private val prefs: SharedPreferences = EncryptedSharedPreferences.create(context, "typex_deleted_contacts_enc", masterKey, AES256_SIV, AES256_GCM)

    init {
        // One-time migration: merge ids from the legacy plain-text "typex_deleted_contacts"
        // file into the encrypted store, then clear the legacy file.
        val legacy = context.getSharedPreferences("typex_deleted_contacts", Context.MODE_PRIVATE)
        // Merging into the existing set keeps ids already stored in the encrypted file.
        val legacyIds = legacy.getStringSet(KEY, emptySet())
        if (!legacyIds.isNullOrEmpty()) {
            val existing = prefs.getStringSet(KEY, emptySet())!!
            val merged = existing.toMutableSet().also { it.addAll(legacyIds) }
            prefs.edit().putStringSet(KEY, merged).apply()
            // The legacy file is cleared only after the merge is queued, so a later start finds it
            // empty and skips the migration.
            legacy.edit().clear().apply()
        }
    }

    fun isDeleted(userId: String): Boolean {
        // Blank ids are never stored, so they are never reported as deleted.
        if (userId.isBlank()) return false
        return prefs.getStringSet(KEY, emptySet())!!.contains(userId)
    }

    fun markDeleted(userId: String) {
        if (userId.isBlank()) return
        // The set is copied before editing, because the set returned by getStringSet must not be
        // modified in place.
        val next = prefs.getStringSet(KEY, emptySet())!!.toMutableSet().apply { add(userId) }
        prefs.edit().putStringSet(KEY, next).apply()
    }

    /**
     * Re-enable a previously deleted contact. Removing from the set lets
     * [isDeleted] return false again.
     */
    fun unmarkDeleted(userId: String) {
        if (userId.isBlank()) return
        val current = prefs.getStringSet(KEY, emptySet())!!
        val next = current.toMutableSet()
        // Nothing is written when the id was not present.
        if (!next.remove(userId)) return
        prefs.edit().putStringSet(KEY, next).apply()
    }

    companion object {
        private const val KEY = "ids"
    }
}
