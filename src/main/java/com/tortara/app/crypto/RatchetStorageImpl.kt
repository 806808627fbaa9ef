package com.tortara.app.crypto

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV
import androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
import androidx.security.crypto.MasterKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Persists the per-peer Double Ratchet state ([DoubleRatchet]) as JSON in encrypted preferences.
 * Nothing is cached in memory: the two bindings of this class (ServiceFactory 21 and 28) share
 * the one preferences file, so a [clearAll] through either is seen by both.
 */
@Singleton
class RatchetStorageImpl @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /**
     * Built on first use, because creating the master key and the encrypted file goes through the
     * Android Keystore. `lazy` makes concurrent first calls build it only once.
     */
    private val prefs: SharedPreferences by lazy {
        val masterKey = MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
        EncryptedSharedPreferences.create(context, PREFS_NAME, masterKey, AES256_SIV, AES256_GCM)
    }

    /** The stored state of the sessions with [peerId], or null before the first message. */
    fun load(peerId: String): String? = prefs.getString(KEY_PREFIX + peerId, null)

    fun save(peerId: String, state: String) {
        // commit() writes synchronously, so the advanced state is on disk before the caller
        // continues. Its Boolean result is not checked.
        prefs.edit().putString(KEY_PREFIX + peerId, state).commit()
    }

    fun delete(peerId: String) {
        prefs.edit().remove(KEY_PREFIX + peerId).commit()
    }

    /** Drops every session (logout, reset of encryption). */
    fun clearAll() {
        // clear() empties the whole file, including any key that does not start with KEY_PREFIX.
        prefs.edit().clear().commit()
    }

    private companion object {
        /**
         * Renaming this leaves existing sessions in the old file, which is then never read.
         */
        const val PREFS_NAME = "typex_ratchet_store"
        const val KEY_PREFIX = "ratchet_"
    }
}
