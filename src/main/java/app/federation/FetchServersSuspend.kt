package app.federation

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import okhttp3.OkHttpClient

/**
 * Queries all servers in parallel on the IO dispatcher and waits for every result.
 */
suspend fun fetchServersSuspend(servers: List<FedServer>, httpClient: OkHttpClient): List<FederationServerInfo?> =
    coroutineScope {
        // Results keep the order of servers; a null entry stands for a server that gave no info.
        servers
            .map { s -> async(Dispatchers.IO) { httpClient.fetchWellKnown(s) } }
            .awaitAll()
    }
