package app.federation

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import z3.HttpClientProvider
import java.util.concurrent.TimeUnit

/**
 * Outbound client for the federation protocol. POSTs JSON to a home
 * server's API.
 */
class FederationClient(val torAware: HttpClientProvider) {
    // Lazy: built on first use.
    val httpClient by lazy { buildFederationClient() }

    private fun buildFederationClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * The raw profile JSON (a UserDto) of [handle] as its home server at [apiBase] serves it, or
     * null on any failure. The caller verifies the keys in it before trusting them.
     */
    fun fetchFederatedProfile(apiBase: String, handle: String): String? = try {
        val request = Request.Builder().url("${apiBase.trimEnd('/')}/api/federation/users/by-address/$handle").get().build()
        torAware.selectClient(httpClient).newCall(request).execute().use { if (it.isSuccessful) it.body?.string() else null }
    } catch (_: Throwable) {
        null
    }

    companion object {
        /**
         * Shared media type for all JSON request bodies.
         */
        val JSON_MEDIA_TYPE: MediaType = "application/json".toMediaType()
    }
}
