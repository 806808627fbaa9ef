/*
 * Keeps the set of user ids that have a pending outgoing request in encrypted SharedPreferences
 * and mirrors it in a StateFlow. The set is loaded once at construction. markPending and
 * clearPending read the stored set, change a copy, write it back and publish the result, while
 * isPending reads only the flow.
 */
package com.tortara.app.data

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV
import androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
import androidx.security.crypto.MasterKey as c_2
import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Stores pending outgoing request ids locally using encrypted SharedPreferences.
 */
@Singleton
class OutgoingRequestsStore @Inject constructor(
    @ApplicationContext context: Context
) {
    /**
     * The master key uses the AES256_GCM scheme; the preference keys are encrypted with AES256_SIV
     * and the values with AES256_GCM.
     */
    private val masterKey: c_2 = c_2.Builder(context)
        .apply { setKeyScheme(c_2.KeyScheme.AES256_GCM) }
        .build()

    private val prefs: SharedPreferences =
        EncryptedSharedPreferences.create(
            context,
            "typex_outgoing_requests_enc",
            masterKey, AES256_SIV, AES256_GCM
        )

    private val _pending = MutableStateFlow(prefs.getStringSet(KEY, emptySet())!!.toSet())
    val pending: StateFlow<Set<String>> = _pending.asStateFlow()

    fun markPending(userId: String) {
        if (userId.isBlank()) return
        // The code works on a copy because the set that getStringSet returns must not be modified
        // in place.
        val current = prefs.getStringSet(KEY, emptySet())!!.toMutableSet()
        // Blank ids and ids already present change nothing, so there is no write and no new flow
        // value.
        if (current.add(userId)) {
            // apply saves to disk in the background, while the preferences in memory and the flow
            // update at once.
            prefs.edit().putStringSet(KEY, current).apply()
            _pending.value = current.toSet()
        }
    }

    fun clearPending(userId: String) {
        if (userId.isBlank()) return
        val current = prefs.getStringSet(KEY, emptySet())!!.toMutableSet()
        if (current.remove(userId)) {
            prefs.edit().putStringSet(KEY, current).apply()
            _pending.value = current.toSet()
        }
    }

    /**
     * A blank id is never reported as pending.
     */
    fun isPending(userId: String): Boolean = !userId.isBlank() && _pending.value.contains(userId)

    companion object {
        private const val KEY = "ids"
    }
}
