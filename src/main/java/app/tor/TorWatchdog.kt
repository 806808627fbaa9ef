/*
 * Checks Tor's health every 30 seconds while the scope is active and the state is TorConnected.
 * Each round needs a live process and a connected control socket, and then calls updateCircuit.
 * The first failed check sets ErrorState and returns, so the loop ends with that state.
 */
package app.tor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * TorWatchdog monitors Tor health and connection status
 */
class TorWatchdog(
    private val manager: TorManager
) {
    suspend fun watch(scope: CoroutineScope) {

        while (true) {

            if (!scope.isActive) {
                break
            }

            // Any other state, such as DisconnectingState set by the stopper, ends the loop
            // without changing the state.
            if (manager.mutableTorState.value !is TorConnected) {
                break
            }

            try {

                val process = manager.torProcess

                if (process == null || !process.isAlive) {
                    manager.mutableTorState.value = ErrorState(
                        "Tor process terminated"
                    )
                    return
                }

                val control = manager.controlConnection

                if (
                    control == null ||
                    !control.connected ||
                    control.socket?.isConnected != true
                ) {
                    manager.mutableTorState.value = ErrorState(
                        "Lost connection to Tor"
                    )
                    return
                }

                manager.updateCircuit()

            } catch (e: Exception) {
                // a failed round is ignored; the next round checks again
            }

            // Cancelling during this wait throws outside the try block, so cancellation ends watch
            // rather than being swallowed.
            delay(30_000)
        }
    }
}
