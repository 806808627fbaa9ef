package com.tortara.app.ui.viewmodel

import androidx.test.core.app.ApplicationProvider
import app.tor.LockStateStore
import com.tortara.app.crypto.BiometricAuthManager
import com.tortara.app.crypto.SecureKeyStorage_Factory
import com.tortara.app.domain.model.AuthResult
import com.tortara.app.domain.repository.AuthRepository
import com.tortara.app.testhost.DeviceKeyStore
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The lock shown when the session has expired, over the real secure store. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class AppLockViewModelTest {
    @Before
    fun setUp() {
        DeviceKeyStore.install()
        Dispatchers.setMain(UnconfinedTestDispatcher())
    }

    @After
    fun reset() = Dispatchers.resetMain()

    @Test
    fun wrongPinsAreRefusedAndCountedAndTheRightOneRenewsTheSessionAndLiftsTheLock() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val storage = SecureKeyStorage_Factory.newInstance(context)
        storage.setLockSecret("pin", "4821")
        val session = LockStateStore().apply { markSessionExpired() }
        val auth = Auth()
        val vm = AppLockViewModel(storage, auth, session, BiometricAuthManager(context, storage))
        assertTrue(vm.reauthRequired.value)
        assertEquals("pin", vm.lockMethod())

        repeat(AppLockViewModel.MAX_FAILED_ATTEMPTS - 1) {
            vm.unlockWithPin("0000")
            assertEquals("wrong", vm.error.value)
        }
        // One more wrong PIN and the lock asks for the account password instead.
        vm.unlockWithPin("1111")
        assertEquals("fallback", vm.error.value)
        assertEquals(AppLockViewModel.State.Locked, vm.state.value)
        assertEquals(0, auth.renewals)

        vm.unlockWithPin("4821")
        assertEquals(1, auth.renewals)
        assertEquals(AppLockViewModel.State.Unlocked, vm.state.value)
        assertFalse(session.reauthRequired.value)
    }

    private class Auth : AuthRepository by unused() {
        var renewals = 0
        override suspend fun reauthenticate(): AuthResult<Unit> {
            renewals++
            return AuthResult.Success(Unit)
        }
    }
}

private inline fun <reified T> unused(): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> error("not used: ${m.name}") } as T
