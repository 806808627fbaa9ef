/*
 * Picks an OkHttp client per call. While the TorManager reports a connection, it returns a client
 * routed through Tor's proxy with 60-second timeouts and no redirects; otherwise it returns a
 * client with no proxy. Each client is built once from the base client first passed in, and later
 * calls reuse the cached one whatever base client they pass.
 */
package z3

import okhttp3.OkHttpClient
import app.tor.TorManager
import java.net.Proxy
import java.util.concurrent.TimeUnit

// Caches the direct client and the Tor-proxied client built from a base client
class HttpClientProvider(torManager: TorManager) {
    private val torState = torManager
    private var directClient: OkHttpClient? = null
    private var torClient: OkHttpClient? = null

    fun selectClient(baseClient: OkHttpClient): OkHttpClient {
        val useTor = torState.isTorConnected()

        return if (useTor) {
            if (torClient == null || !torState.isTorConnected()) {
                // A connected state with no proxy available falls back to the direct client rather
                // than failing.
                val proxy = torState.getProxy() ?: return createDirectClient(baseClient)
                val newBuilder = baseClient.newBuilder()
                updateProxy(newBuilder, proxy)
                newBuilder.connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .followRedirects(false)
                newBuilder.followSslRedirects(false)

                torClient = newBuilder.build()
            }
            // Non-null here: it was either cached or just built above.
            torClient!!
        } else {
            createDirectClient(baseClient)
        }
    }

    fun createDirectClient(baseClient: OkHttpClient): OkHttpClient {
        if (directClient == null) {
            val newBuilder = baseClient.newBuilder()
            updateProxy(newBuilder, Proxy.NO_PROXY)
            directClient = newBuilder.build()
        }
        return directClient!!
    }

    private fun updateProxy(builder: OkHttpClient.Builder, proxy: Proxy) {
        // OkHttp's proxy() drops the builder's cached routes only when the proxy actually changes.
        builder.proxy(proxy)
    }
}
