package z3

import app.tor.TorManager
import java.io.IOException
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

/**
 * With Tor switched on, no request leaves before Tor is connected: a request waits for the
 * bootstrap (starting it if needed) up to the client's connect timeout, then fails rather than
 * going out directly. With Tor off, requests pass unchanged.
 */
class TorProxyInterceptor(private val torManager: TorManager) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        if (torManager.keyStorage.isTorEnabled() && !torManager.isTorConnected()) {
            // The wait takes the client's connect timeout as its limit, and runBlocking holds
            // OkHttp's calling thread until Tor is ready or the wait gives up.
            val ready = runBlocking { torManager.waitForTorReady(chain.connectTimeoutMillis().toLong()) }
            // If Tor is not ready, the request fails here and is never sent directly.
            if (!ready) throw IOException("Tor is enabled but not connected")
        }
        return chain.proceed(chain.request())
    }
}
