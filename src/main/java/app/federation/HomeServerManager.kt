package app.federation

import android.content.Context
import java.util.concurrent.atomic.AtomicInteger

class HomeServerManager(context: Context, val directory: ServerDirectory) {
    private val prefs = context.getSharedPreferences("typex_home_server", Context.MODE_PRIVATE)

    /** Home domain saved in preferences, or null if none is saved. */
    @Volatile
    var domain: String? = prefs.getString("home_domain", null)
        set(value) { field = value; prefs.edit().putString("home_domain", value).apply() }

    /**
     * The most recently constructed manager becomes the shared instance.
     */
    init { instance = this }

    /** The candidate in use; the socket's failover advances it. */
    val candidateIndex = AtomicInteger(0)

    fun currentUrl(): String {
        val urls = candidateUrls()
        if (urls.isNotEmpty()) {
            // floorMod keeps the index in range even if the counter goes negative or the list
            // shrinks.
            return urls[Math.floorMod(candidateIndex.get(), urls.size)]
        }
        // With no candidates this falls back to the default home URL.
        return "https://home.example".trimEnd('/')
    }

    fun apiUrlFor(server: String): String? =
        directory.findServer(server)?.api?.takeIf { it.isNotBlank() }?.trimEnd('/')

    fun candidateUrls(): List<String> {
        // An unknown or null domain gives no candidates.
        val host = directory.findServer(domain) ?: return emptyList()
        return buildList {
            host.api.takeIf { it.isNotBlank() }?.let { add(it.trimEnd('/')) }
            host.mirrors.filter { it.isNotBlank() }.forEach { add(it.trimEnd('/')) }
        }.distinct()
    }

    companion object {
        @Volatile var instance: HomeServerManager? = null

        /** The shared manager's current home-server URL, empty before one is built. */
        fun baseUrl(): String = instance?.currentUrl().orEmpty()
    }
}
