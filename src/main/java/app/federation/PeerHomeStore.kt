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

    private companion object {
    }
}
