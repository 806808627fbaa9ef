package com.tortara.app.ui.viewmodel

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.tortara.app.R
import com.tortara.app.SingletonCImpl
import com.tortara.app.TypexApplication
import com.tortara.app.ViewModelSwitchingProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rules under the access jobs, through the view models the application's graph builds, against the home server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccessRulesTest {
    private val app = ApplicationProvider.getApplicationContext<TypexApplication>()
    private val graph = app.generatedComponent() as SingletonCImpl
    private val keys get() = graph.secureKeyStorageProvider.get()

    @Suppress("UNCHECKED_CAST")
    private fun <T> viewModel(id: Int) = ViewModelSwitchingProvider(graph, id).get() as T

    /** Runs the main looper until [done] holds (the view models resume on it after the server answers). */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Before
    fun register() {
        // The stand-in server lives as long as the test JVM: each test registers its own login.
        val registered = System.nanoTime().let { runBlocking { graph.authRepositoryProvider.get().register("carol$it", "Carol$it", PASSWORD, false) } }
        assertTrue(registered.toString(), registered is com.tortara.app.domain.model.AuthResult.Success)
    }

    @Test
    fun registerRefusesAWeakOrMismatchedPasswordWithTheScreensMessages() {
        val auth = viewModel<AuthViewModel>(2)
        auth.register("dave", "Dave", "password", "password")
        assertEquals(AuthViewModel.RegisterState.Error(app.getString(R.string.error_password_weak)), auth.registerState.value)
        auth.register("dave", "Dave", PASSWORD, "$PASSWORD!")
        assertEquals(AuthViewModel.RegisterState.Error(app.getString(R.string.error_passwords_mismatch)), auth.registerState.value)
    }

    /** Wrong PINs are refused and counted: the fifth asks for the account password; the right PIN, a pattern and the password unlock. */
    @Test
    fun appLockCountsWrongPinsAndUnlocksWithThePinPatternOrPassword() {
        viewModel<AppLockSetupViewModel>(0).setPin("2468")
        graph.lockStateStoreProvider.get().markSessionExpired()
        val lock = viewModel<AppLockViewModel>(1)
        assertTrue(lock.shouldLock(lockOnResume = false))
        repeat(4) { lock.unlockWithPin("1111") }
        assertEquals("wrong", lock.error.value)
        lock.unlockWithPin("1111")
        assertEquals("fallback", lock.error.value)

        lock.prepareForLock()
        lock.unlockWithPin("2468")
        until { lock.state.value == AppLockViewModel.State.Unlocked }
        assertTrue(!lock.reauthRequired.value)

        viewModel<AppLockSetupViewModel>(0).setPattern(listOf(0, 4, 8))
        lock.prepareForLock()
        lock.unlockWithPattern(listOf(0, 4, 8))
        until { lock.state.value == AppLockViewModel.State.Unlocked }
        lock.prepareForLock()
        lock.unlockWithPassword(PASSWORD)
        until { lock.state.value == AppLockViewModel.State.Unlocked }
    }

    /** An exported backup restores the same keys; a wrong passphrase restores nothing. */
    @Test
    fun keyBackupExportedThenRestoredGivesTheSameKeys() {
        val secret = keys.getX25519PrivateKey()!!
        val blob = viewModel<SettingsViewModel>(20).exportKeyBackup("backup phrase")!!
        keys.clearAll()
        val auth = viewModel<AuthViewModel>(2)
        var restored: Boolean? = null
        auth.restoreFromBackup(blob, "wrong phrase") { restored = it }
        until { restored != null }
        assertEquals(false, restored)
        assertNull(keys.getX25519PrivateKey())

        restored = null
        auth.restoreFromBackup(blob, "backup phrase") { restored = it }
        until { restored != null }
        assertEquals(true, restored)
        assertArrayEquals(secret, keys.getX25519PrivateKey())
    }

    /** Keys lost on this device come back from the account's server-side backup with the account password, not with another. */
    @Test
    fun keyRestoreFromTheServersBackupNeedsTheAccountPassword() {
        val secret = keys.getX25519PrivateKey()!!
        val (id, token) = keys.getUserId()!! to keys.getAuthToken()!!
        keys.clearAll()
        keys.saveUserId(id)
        keys.saveAuthToken(token)
        val restore = viewModel<KeyRestoreViewModel>(17)
        assertTrue(restore.needsRestore.value)
        var ok: Boolean? = null
        restore.restore("Wrong-Horse-9!") { ok = it }
        until { ok != null }
        assertEquals(false, ok)

        ok = null
        restore.restore(PASSWORD) { ok = it }
        until { ok != null }
        assertEquals(true, ok)
        assertArrayEquals(secret, keys.getX25519PrivateKey())
    }

    private companion object {
        const val PASSWORD = "Correct-Horse-9!"
    }
}
