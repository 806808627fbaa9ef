package app.tor

import com.tortara.app.crypto.SecureKeyStorage
import java.io.IOException
import okhttp3.Authenticator
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.Route
import org.json.JSONObject

/**
 * On a 401 from the home server, refreshes the session once: POST {home}/api/auth/refresh with
 * the stored token through the refresh client, stores the new token and retries the request with
 * it. A refused refresh gives up (the 401 reaches the caller) and marks the session expired in
 * [lockStateStore]; a refresh that cannot reach the server just gives up.
 */
class TokenRefreshAuthenticator(
    private val secureKeyStorage: SecureKeyStorage,
    private val refreshClient: OkHttpClient,
    private val lockStateStore: LockStateStore,
) : Authenticator {

    /**
     * One refresh at a time: waiting 401s then find the token changed and just retry with it.
     */
    @Synchronized
    override fun authenticate(route: Route?, response: Response): Request? {
        // A request sent without a token has nothing to refresh (a refused login, say).
        val sent = response.request.header("Authorization") ?: return null
        val token = secureKeyStorage.getAuthToken() ?: return null
        // Another request refreshed the token meanwhile: retry with the new one.
        if (sent != "Bearer $token") return withToken(response.request, token)
        // The retry with a fresh token was refused too.
        if (response.priorResponse != null) return null
        // Everything before the first "/api/"; a URL without it is used whole.
        val home = response.request.url.toString().substringBefore("/api/")
        val refresh = Request.Builder()
            .url("$home/api/auth/refresh")
            .post(ByteArray(0).toRequestBody(null))
            .header("Authorization", "Bearer $token")
            .build()
        val fresh = try {
            // use closes the response; a failed status, no body or an empty or missing "token" all
            // mean refused.
            refreshClient.newCall(refresh).execute().use { resp ->
                val body = resp.body?.string()
                if (!resp.isSuccessful || body == null) null
                else runCatching { JSONObject(body).optString("token") }.getOrNull()?.takeIf { it.isNotEmpty() }
            }
        } catch (e: IOException) {
            // Unreachable server: the token may still be good, so the lock is not set.
            return null
        }
        if (fresh == null) {
            lockStateStore.markSessionExpired()
            return null
        }
        // Stored before the retry so later requests send the new token.
        secureKeyStorage.saveAuthToken(fresh)
        return withToken(response.request, fresh)
    }

    private fun withToken(request: Request, token: String) =
        request.newBuilder().header("Authorization", "Bearer $token").build()
}
