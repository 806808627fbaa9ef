package app.federation

import android.content.Context

/**
 * Persistent cache of peers' home servers, kept in SharedPreferences.
 */
class PeerHomeStore(context: Context) {
    /**
     * Entries persist across restarts in this private preferences file.
     */
    private val prefs = context.getSharedPreferences("typex_peer_home", Context.MODE_PRIVATE)

    /** Records the home domain a peer was resolved on; a later call for the same peer replaces it. */
    fun remember(userId: String, domain: String) {
        prefs.edit().putString(userId, domain).apply()
    }

    private companion object {
    }
}
