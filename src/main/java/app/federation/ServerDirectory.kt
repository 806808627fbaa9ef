/*
 * Keeps the federation server list in private shared preferences, loads it once at construction
 * and serves lookups, latency ranking and ICE server lists from the in-memory copy. Refreshing is
 * handed to ServerListRefresher, which writes the new list and version back into prefs and then
 * into the volatile servers and version fields. rankByLatency probes every server's api URL
 * concurrently with a short-timeout client derived from clientLazy, and iceServers builds its
 * entries in that ranked order.
 */
package app.federation

import android.content.Context
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import z3.HttpClientProvider
import java.util.concurrent.TimeUnit

class ServerDirectory(context: Context, val torAware: HttpClientProvider) {

    /**
     * Shared with ServerListRefresher: "servers" holds the list as a JSON array and "version" the
     * list's version number.
     */
    val prefs = context.getSharedPreferences("typex_federation", Context.MODE_PRIVATE)

    /**
     * Volatile so a list assigned by a refresh on another thread is seen by later readers.
     */
    @Volatile
    var servers: List<FedServer> = parseStoredServers()

    /**
     * Refresh accepts a downloaded list only if its version is at least this value; it is 0 when
     * nothing was stored.
     */
    @Volatile
    var version: Long = prefs.getLong("version", 0)

    /**
     * Base client built on first use; rankByLatency derives its probe client from it and the
     * refresher hands it to torAware.selectClient.
     */
    val clientLazy = lazy {
        OkHttpClient()
    }

    /** Where the signed server list comes from (comma-separated URLs); read by ServerListRefresher. */
    val directoryUrl: String
        get() = prefs.getString("directory_url", null) ?: "https://directory.example/.well-known/servers.json"

    /** Fetches, verifies and stores the signed server list; false when nothing newer was taken. */
    suspend fun refresh(): Boolean = coroutineScope { ServerListRefresher(this@ServerDirectory).refresh(this) }

    /**
     * A single malformed entry, such as one missing domain or api, makes the whole stored list
     * come back empty rather than partial.
     */
    private fun parseStoredServers(): List<FedServer> {
        val s = prefs.getString("servers", null) ?: return emptyList()
        return try {
            val arr = JSONArray(s)
            (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                FedServer(
                    o.getString("domain"),
                    o.getString("api"),
                    o.optString("ws"),
                    o.optString("onion"),
                    toStringList(o.optJSONArray("mirrors")),
                    toStringList(o.optJSONArray("stun")),
                    toStringList(o.optJSONArray("turn")),
                    o.optString("turn_username", "").takeUnless { it.isBlank() },
                    o.optString("turn_credential", "").takeUnless { it.isBlank() }
                )
            }
        } catch (_: Throwable) {
            emptyList()
        }
    }

    // Returns the body of a successful GET, or null for any other status.
    fun fetchText(client: OkHttpClient, url: String): String? {
        val request = Request.Builder().url(url).get().build()
        return client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) null else response.body?.string()
        }
    }

    fun findServer(domain: String?): FedServer? {
        // Null, empty or whitespace-only input returns null without searching; otherwise the query
        // is trimmed and compared ignoring case, so " Example.org " matches "example.org", and the
        // first match wins.
        if (domain == null || domain.isBlank()) return null
        return servers.firstOrNull { it.domain.equals(domain.trim(), ignoreCase = true) }
    }

    // Collects STUN and TURN entries of all servers, fastest server first.
    suspend fun iceServers(): List<IceEntry> {
        // Each server adds at most two entries, one with all its STUN URLs and no credentials and
        // one with all its TURN URLs and its credentials; a server with neither adds nothing.
        val result = ArrayList<IceEntry>()
        for (server in rankByLatency()) {
            if (server.stun.isNotEmpty()) {
                result.add(IceEntry(server.stun, null, null))
            }
            if (server.turn.isNotEmpty()) {
                result.add(IceEntry(server.turn, server.turnUsername, server.turnCredential))
            }
        }
        return result
    }

    suspend fun rankByLatency(): List<FedServer> {
        // Reads the volatile field once so a concurrent refresh cannot change the list partway
        // through the ranking.
        val candidates = servers
        if (candidates.size <= 1) {
            return candidates
        }
        // The derived client keeps the base client's settings and connection pool and only
        // overrides the timeouts, 3 seconds each.
        val builder = clientLazy.value.newBuilder()
        builder.connectTimeout(3, TimeUnit.SECONDS)
        builder.readTimeout(3, TimeUnit.SECONDS)
        val probeClient = builder.build()
        // Probes all servers concurrently; unreachable ones sort last.
        val timed = coroutineScope {
            candidates.map { server ->
                async {
                    val started = System.nanoTime()
                    // A non-success status or any exception counts as unreachable, which gets
                    // Long.MAX_VALUE; servers answering in 80 ms and 200 ms rank first and second,
                    // and a failing one ranks after both.
                    val reachable = try {
                        fetchText(probeClient, server.api) != null
                    } catch (_: Throwable) {
                        false
                    }
                    server to (if (reachable) System.nanoTime() - started else Long.MAX_VALUE)
                }
            }.awaitAll()
        }
        // sortedBy is stable, so unreachable servers keep their list order among themselves.
        return timed.sortedBy { it.second }.map { it.first }
    }

    companion object {
        fun toStringList(a: JSONArray?): List<String> {
            // Returns an empty list for a missing array, and drops blank entries.
            if (a == null) return emptyList()
            return (0 until a.length()).mapNotNull {
                val v = a.optString(it, "")
                if (v.isBlank()) null else v
            }
        }
    }
}
