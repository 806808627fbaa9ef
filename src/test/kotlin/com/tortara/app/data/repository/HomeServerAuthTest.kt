/*
 * Registers an account through the AuthRepositoryImpl that the application's graph provides, then
 * expects getCurrentUser to succeed. It then overwrites the saved token in secure storage and
 * expects an Error with code 401.
 */
package com.tortara.app.data.repository

import androidx.test.core.app.ApplicationProvider
import com.tortara.app.SingletonCImpl
import com.tortara.app.TypexApplication
import com.tortara.app.domain.model.AuthResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's own AuthRepositoryImpl, as the application's graph builds it, against the home server stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeServerAuthTest {
    @Test
    fun registerReachesTheHomeServerAndABadTokenIsRefused() = runBlocking {
        val graph = ApplicationProvider.getApplicationContext<TypexApplication>().generatedComponent() as SingletonCImpl
        val auth = graph.authRepositoryProvider.get()
        val registered = auth.register("alice", "alice@example.org", "Correct-Horse-9", true)
        assertTrue(registered.toString(), registered is AuthResult.Success)
        assertTrue(auth.getCurrentUser() is AuthResult.Success)

        // Only the stored token is replaced, and the repository object is left as it was. The
        // refusal below therefore relies on getCurrentUser picking up the token from storage.
        graph.secureKeyStorageProvider.get().saveAuthToken("not-a-token")
        val refused = auth.getCurrentUser()
        assertTrue(refused.toString(), refused is AuthResult.Error)
        assertEquals(401, (refused as AuthResult.Error).code)
    }
}
