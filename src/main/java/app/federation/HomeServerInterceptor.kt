package app.federation

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Routes requests that target the default home host to the user's chosen home
 * server.
 */
class HomeServerInterceptor(private val manager: HomeServerManager) : Interceptor {

    /** Default home host parsed from the standard URL. */
    private val defaultHost: String? = "https://home.example".toHttpUrlOrNull()?.host

    override fun intercept(chain: Interceptor.Chain): Response {
        // The home URL in use is read afresh for each request.
        val url = manager.currentUrl()
        val newHome = url.toHttpUrlOrNull()
        val request = chain.request()

        // Only requests aimed at the default host are rewritten, and only when the chosen home
        // differs, so other hosts pass through unchanged.
        if (newHome != null && request.url.host == defaultHost && newHome.host != defaultHost) {
            // Path and query are kept; only scheme, host and port change.
            val newUrl = request.url.newBuilder().scheme(newHome.scheme).host(newHome.host).port(newHome.port).build()
            return chain.proceed(request.newBuilder().url(newUrl).build())
        }
        return chain.proceed(request)
    }
}
