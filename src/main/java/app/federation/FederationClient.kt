package app.federation

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType

/**
 * Outbound client for the federation protocol. POSTs JSON to a home
 * server's API.
 */
class FederationClient(val torAware: HttpClientProvider) {
    // Lazy: built on first use.
    val httpClient by lazy { buildFederationClient() }

    companion object {
        /**
         * Shared media type for all JSON request bodies.
         */
        val JSON_MEDIA_TYPE: MediaType = "application/json".toMediaType()
    }
}
