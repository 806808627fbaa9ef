/*
 * Robolectric test that builds an API client with the same interceptors, authenticator, DNS and
 * proxy selector as the app, points it at a MockWebServer, and checks how a 401 is handled. One
 * test covers a successful token refresh and a retry; the other covers a refused refresh that
 * leaves the token alone and flags that the user must sign in again.
 */
package app.tor

import androidx.test.core.app.ApplicationProvider
import app.network.TorProxySelector
import app.session.SecureKeyInterceptor
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.testhost.DeviceKeyStore
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import z3.TorDns
import z3.TorProxyInterceptor

/** The API client as bindings 5, 16 and 17 build it (Tor off; the home-server rewrite aside). */
@RunWith(RobolectricTestRunner::class)
class TokenRefreshAuthenticatorTest {
    private val server = MockWebServer()
    private lateinit var storage: SecureKeyStorage
    private val lockState = LockStateStore()
    private lateinit var api: OkHttpClient

    @Before
    fun setUp() {
        DeviceKeyStore.install()
        storage = SecureKeyStorage(ApplicationProvider.getApplicationContext())
        // "t1" is the token that both the first request and the refresh call are expected to
        // carry.
        storage.saveAuthToken("t1")
        val tor = TorManager(ApplicationProvider.getApplicationContext(), storage)
        // The refresh client has no SecureKeyInterceptor and no authenticator, so the refresh
        // request's header must come from TokenRefreshAuthenticator, and a 401 on the refresh
        // triggers no further refresh.
        val refresh = OkHttpClient.Builder().addInterceptor(HttpLoggingInterceptor()).addInterceptor(TorProxyInterceptor(tor))
            .dns(TorDns(tor)).proxySelector(TorProxySelector(tor)).build()
        // SecureKeyInterceptor adds the stored token to every API request; the authenticator runs
        // only when a response comes back as 401.
        api = OkHttpClient.Builder()
            .addInterceptor(HttpLoggingInterceptor())
            .addInterceptor(SecureKeyInterceptor(storage))
            .authenticator(TokenRefreshAuthenticator(storage, refresh, lockState))
            .addInterceptor(TorProxyInterceptor(tor))
            .dns(TorDns(tor)).proxySelector(TorProxySelector(tor)).build()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun getMe() = api.newCall(Request.Builder().url(server.url("/api/users/me")).build()).execute()

    @Test
    fun a401RefreshesTheTokenAndRetriesWithIt() {
        // Three responses are served in order: the 401, the refresh answer carrying t2, then the
        // profile.
        server.enqueue(MockResponse().setResponseCode(401))
        server.enqueue(MockResponse().setBody("""{"token":"t2"}"""))
        server.enqueue(MockResponse().setBody("""{"id":"u1"}"""))

        // The caller sees only the final 200; the 401 and the refresh are handled inside the
        // client.
        getMe().use { assertEquals(200, it.code) }

        val first = server.takeRequest()
        assertEquals("Bearer t1", first.getHeader("Authorization"))
        val refresh = server.takeRequest()
        assertEquals("POST /api/auth/refresh", "${refresh.method} ${refresh.path}")
        // The refresh is sent with the old token, t1.
        assertEquals("Bearer t1", refresh.getHeader("Authorization"))
        val retry = server.takeRequest()
        assertEquals("/api/users/me", retry.path)
        // The retried request carries the new token, read from storage after the refresh saved it.
        assertEquals("Bearer t2", retry.getHeader("Authorization"))
        assertEquals("t2", storage.getAuthToken())
        // A successful refresh leaves the re-authentication flag unset.
        assertFalse(lockState.reauthRequired.value)
    }

    @Test
    fun aRefusedRefreshGivesUpAndAsksToSignInAgain() {
        // The API call and the refresh both get 401.
        server.enqueue(MockResponse().setResponseCode(401))
        server.enqueue(MockResponse().setResponseCode(401))

        // With the refresh refused, the caller receives a 401 instead of a retried response.
        getMe().use { assertEquals(401, it.code) }

        // Exactly two requests, so no retry follows a failed refresh.
        assertEquals(2, server.requestCount)
        server.takeRequest()
        assertEquals("/api/auth/refresh", server.takeRequest().path)
        // The stored token is left unchanged, and the flag that asks the user to sign in again is
        // set.
        assertEquals("t1", storage.getAuthToken())
        assertTrue(lockState.reauthRequired.value)
    }
}
