/*
 * Shuts Tor down in a fixed order. It marks the state as disconnecting, cancels both jobs, and
 * asks the control connection to shut down on the IO dispatcher. After a one-second wait it kills
 * the process, closes the control connection, resets state, proxy and control info, and records
 * Tor as disabled. If any step throws, it still releases the process and connection and then sets
 * ErrorState.
 */
package app.tor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * TorStopper handles graceful and forced shutdown
 */
class TorStopper(
    private val manager: TorManager
) {
    suspend fun stop() {

        try {

            manager.mutableTorState.value = DisconnectingState

            manager.job?.cancel()
            manager.bootstrapJob?.cancel()

            manager.controlConnection?.let {
                withContext(
                    Dispatchers.IO
                ) {
                    it.shutdown()
                }
            }

            // The wait gives tor time to exit by itself after the shutdown request, before it is
            // forcibly destroyed.
            delay(1000)

            manager.torProcess?.let {
                it.destroyForcibly()
            }

            manager.torProcess = null

            manager.controlConnection?.close()
            manager.controlConnection = null

            manager.mutableTorState.value =
                DisconnectedState

            manager.proxyState.value = null
            manager.controlState.value = null

            manager.keyStorage.setTorEnabled(false)

        } catch (e: Exception) {

            manager.torProcess?.destroyForcibly()
            manager.torProcess = null
            // runCatching stops a second failure during close from escaping the catch block.
            runCatching { manager.controlConnection?.close() }
            manager.controlConnection = null

            // Any failure leaves the state as ErrorState; the process and control connection are still released.
            manager.mutableTorState.value =
                ErrorState(
                    e.message
                        ?: "Error stopping Tor"
                )
        }
    }
}
