package app.session

import com.tortara.app.crypto.SecureKeyStorage
import okhttp3.Interceptor
import okhttp3.Response

/** Adds the stored auth token to every API request as a Bearer Authorization header. */
class SecureKeyInterceptor(private val secureKeyStorage: SecureKeyStorage) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Without a stored token the request goes unchanged; header replaces, not adds, any
        // Authorization already set.
        val token = secureKeyStorage.getAuthToken() ?: return chain.proceed(chain.request())
        return chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
    }
}
