package com.tortara.app.ui.viewmodel

import androidx.test.core.app.ApplicationProvider
import com.tortara.app.R
import com.tortara.app.SingletonCImpl
import com.tortara.app.TypexApplication
import com.tortara.app.testhost.await
import com.tortara.app.testhost.viewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules under the access jobs, through the view models the application's graph builds, against the home server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccessRulesTest {
    private val app = ApplicationProvider.getApplicationContext<TypexApplication>()
    private val graph = app.generatedComponent() as SingletonCImpl
    private val keys get() = graph.secureKeyStorageProvider.get()

    @Before
    fun register() {
        // The stand-in server lives as long as the test JVM: each test registers its own login.
        val registered = System.nanoTime().let { runBlocking { graph.authRepositoryProvider.get().register("carol$it", "Carol$it", PASSWORD, false) } }
        assertTrue(registered.toString(), registered is com.tortara.app.domain.model.AuthResult.Success)
    }

    @Test
    fun registerRefusesAWeakOrMismatchedPasswordWithTheScreensMessages() {
        val auth = graph.viewModel<AuthViewModel>(2)
        auth.register("dave", "Dave", "password", "password")
        assertEquals(AuthViewModel.RegisterState.Error(app.getString(R.string.error_password_weak)), auth.registerState.value)
        auth.register("dave", "Dave", PASSWORD, "$PASSWORD!")
        assertEquals(AuthViewModel.RegisterState.Error(app.getString(R.string.error_passwords_mismatch)), auth.registerState.value)
    }

    /** Wrong PINs are refused and counted: the fifth asks for the account password, which alone unlocks then; after it the right PIN and a pattern unlock. */
    @Test
    fun appLockCountsWrongPinsAndUnlocksWithThePinPatternOrPassword() {
        graph.viewModel<AppLockSetupViewModel>(0).setPin("2468")
        graph.lockStateStoreProvider.get().markSessionExpired()
        val lock = graph.viewModel<AppLockViewModel>(1)
        assertTrue(lock.shouldLock(lockOnResume = false))
        repeat(4) { lock.unlockWithPin("1111") }
        assertEquals("wrong", lock.error.value)
        lock.unlockWithPin("1111")
        assertEquals("fallback", lock.error.value)

        // From then on, the lock shown again too, the right PIN is refused until the password unlocks.
        lock.prepareForLock()
        lock.unlockWithPin("2468")
        assertEquals("fallback", lock.error.value)
        assertEquals(AppLockViewModel.State.Locked, lock.state.value)
        lock.unlockWithPassword(PASSWORD)
        await("done") { lock.state.value == AppLockViewModel.State.Unlocked }
        lock.prepareForLock()
        lock.unlockWithPin("2468")
        await("done") { lock.state.value == AppLockViewModel.State.Unlocked }
        assertTrue(!lock.reauthRequired.value)

        graph.viewModel<AppLockSetupViewModel>(0).setPattern(listOf(0, 4, 8))
        lock.prepareForLock()
        lock.unlockWithPattern(listOf(0, 4, 8))
        await("done") { lock.state.value == AppLockViewModel.State.Unlocked }
    }

    /** An exported backup restores the same keys; a wrong passphrase restores nothing. */
    @Test
    fun keyBackupExportedThenRestoredGivesTheSameKeys() {
        val secret = keys.getX25519PrivateKey()!!
        val blob = graph.viewModel<SettingsViewModel>(20).exportKeyBackup("backup phrase")!!
        keys.clearAll()
        val auth = graph.viewModel<AuthViewModel>(2)
        var restored: Boolean? = null
        auth.restoreFromBackup(blob, "wrong phrase") { restored = it }
        await("done") { restored != null }
        assertEquals(false, restored)
        assertNull(keys.getX25519PrivateKey())

        restored = null
        auth.restoreFromBackup(blob, "backup phrase") { restored = it }
        await("done") { restored != null }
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
        val restore = graph.viewModel<KeyRestoreViewModel>(17)
        assertTrue(restore.needsRestore.value)
        var ok: Boolean? = null
        restore.restore("Wrong-Horse-9!") { ok = it }
        await("done") { ok != null }
        assertEquals(false, ok)

        ok = null
        restore.restore(PASSWORD) { ok = it }
        await("done") { ok != null }
        assertEquals(true, ok)
        assertArrayEquals(secret, keys.getX25519PrivateKey())
    }

    private companion object {
        const val PASSWORD = "Correct-Horse-9!"
    }
}
