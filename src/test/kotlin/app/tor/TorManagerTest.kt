package app.tor

import androidx.test.core.app.ApplicationProvider
import com.tortara.app.crypto.SecureKeyStorage
import com.tortara.app.testhost.DeviceKeyStore
import com.tortara.app.testhost.TorBinary
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TorManagerTest {
    /**
     * Tor on: TorManager starts the real tor, authenticates on its control port with the cookie and
     * polls the bootstrap; with no network here the bootstrap stalls, which shows as TorConnecting
     * and no proxy. Tor off: TorStopper ends the process and reports DisconnectedState.
     */
    @Test
    fun startingWithoutNetworkStaysConnectingAndStopEndsTor() = runBlocking {
        DeviceKeyStore.install()
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        TorBinary.install(context)
        val storage = SecureKeyStorage(context)
        storage.setTorEnabled(true)
        val manager = TorManager(context, storage)

        manager.launchBootstrap()
        // The control port answered GETINFO status/circuit-established (0: no circuit yet).
        assertEquals(false, withTimeout(20_000) { manager.controlStateFlow.first { it != null } })
        val state = manager.torState.value
        assertTrue("$state", state is TorConnecting && state.progress in 0..99)
        assertFalse(manager.isTorConnected())
        assertNull(manager.getProxy())
        val process = manager.torProcess!!
        assertTrue(process.isAlive)

        TorStopper(manager).stop()
        assertEquals(DisconnectedState, manager.torState.value)
        assertFalse(process.isAlive)
        assertFalse(storage.isTorEnabled())
    }
}
