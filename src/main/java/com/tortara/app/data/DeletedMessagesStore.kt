package com.tortara.app.data

import android.content.Context
import android.content.SharedPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Collections
import javax.inject.Inject
import javax.inject.Singleton
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV
import androidx.security.crypto.EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
import androidx.security.crypto.MasterKey

/**
 * Persistent + in-memory set of message ids the user has explicitly deleted.
 *
 * In-memory mirror for fast `isDeleted()` checks; the underlying SharedPreferences
 * file is written on each change. Size is capped at [MAX] entries.
 *
 * Storage: encrypted SharedPreferences.
 */
@Singleton
class DeletedMessagesStore @Inject constructor(
    @ApplicationContext context: Context
) {

    private val masterKey = MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()

    private val prefs: SharedPreferences = EncryptedSharedPreferences.create(context, "typex_deleted_messages_enc", masterKey, AES256_SIV, AES256_GCM)

    // Synchronized set; compound operations additionally lock on it.
    private val cache: MutableSet<String> = Collections.synchronizedSet(loadFromDisk())

    /** Content signatures of deleted messages (see [sigOf]). */
    private val sigCache: MutableSet<String> =
        Collections.synchronizedSet(HashSet(prefs.getStringSet(SIG_KEY, emptySet()) ?: emptySet()))

    fun markDeleted(messageId: String) {
        if (messageId.isBlank()) return
        synchronized(cache) {
            // A duplicate id returns early without a disk write.
            if (!cache.add(messageId)) return  // already there, nothing to write
            // Cap: drop entries beyond MAX in iteration order.
            if (cache.size > MAX) {
                val it = cache.iterator()
                var drop = cache.size - MAX
                while (it.hasNext() && drop-- > 0) {
                    it.next()
                    it.remove()
                }
            }
            persist()
        }
    }

    /** Bulk insert with a single write. */
    fun markDeleted(messageIds: Collection<String>) {
        val filtered = messageIds.filter { !it.isBlank() }
        if (filtered.isEmpty()) return
        synchronized(cache) {
            val before = cache.size
            cache.addAll(filtered)
            // An unchanged size means every id was already present, so the write is skipped.
            if (cache.size == before) return
            if (cache.size > MAX) {
                val it = cache.iterator()
                var drop = cache.size - MAX
                while (it.hasNext() && drop-- > 0) {
                    it.next()
                    it.remove()
                }
            }
            persist()
        }
    }

    private fun loadFromDisk(): Set<String> =
        HashSet(prefs.getStringSet(KEY, emptySet()) ?: emptySet())

    private fun persist() {
        // A copy is written so later cache edits do not change the set handed to the editor.
        prefs.edit()
            .putStringSet(KEY, HashSet(cache))
            .apply()
    }

    fun isDeleted(messageId: String): Boolean {
        if (messageId.isBlank()) return false
        return synchronized(cache) { cache.contains(messageId) }
    }

    /**
     * Content-based check: has this content in this chat been deleted?
     * Catches identical repeated messages that arrive under a new id.
     */
    fun isDeletedSig(sig: String): Boolean {
        if (sig.isBlank()) return false
        return synchronized(sigCache) { sigCache.contains(sig) }
    }

    /** Record the content signature of a just-deleted message. */
    fun markDeletedSig(sig: String) {
        if (sig.isBlank()) return
        synchronized(sigCache) {
            // A duplicate signature returns early without a disk write.
            if (!sigCache.add(sig)) return
            if (sigCache.size > MAX) {
                val it = sigCache.iterator()
                var drop = sigCache.size - MAX
                // Same cap as the id set, with its own limit of MAX entries.
                while (it.hasNext() && drop-- > 0) { it.next(); it.remove() }
            }
            prefs.edit().putStringSet(SIG_KEY, HashSet(sigCache)).apply()
        }
    }

    /**
     * The NUL separator keeps chat id and content apart: "a"+"bc" and "ab"+"c" give different
     * signatures.
     */
    fun sigOf(chatId: String, content: String): String = "$chatId\u0000$content"

    companion object {
        private const val KEY = "ids"
        private const val SIG_KEY = "sigs"
        private const val MAX = 10_000
    }
}
