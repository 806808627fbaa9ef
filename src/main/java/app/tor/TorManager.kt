/*
 * Runs a Tor process and publishes its status, current circuit and control state as state flows.
 * launchBootstrap claims TorConnecting and runs startTor on an IO scope. startTor checks the
 * enabled setting, prepares files, starts the process and its monitor, authenticates on the
 * control port, then polls bootstrap progress. A failed start sets TorFailed and schedules another
 * bootstrap after 5 s, and a process exit while connected does so after 3 s. getProxy and
 * waitForTorReady let callers gate traffic on TorConnected.
 */
package app.tor

import android.content.Context
import com.tortara.app.crypto.SecureKeyStorage
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import z3.TorConfig
import z3.CircuitInfo
import z3.TorControlConnection
import z3.TorInstaller

class TorManager(
    val context: Context,
    secureKeyStorage: SecureKeyStorage
) {
    // One store under the names its callers use: the graph passes secureKeyStorage, the UI reads settings.
    val keyStorage = secureKeyStorage
    val settings get() = keyStorage

    var torProcess: Process? = null
    var controlConnection: TorControlConnection? = null
    /**
     * Polling coroutine from awaitTorConnection; the watchdog runs as its child.
     */
    var bootstrapJob: Job? = null
    /**
     * Coroutine blocked in monitorProcess on the current process; startTor cancels the old one
     * before launching a new one.
     */
    var job: Job? = null
    /**
     * The IO dispatcher is used because waitFor blocks a thread; SupervisorJob keeps one failed
     * child from cancelling the others.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    val mutableTorState = MutableStateFlow<TorStatus>(DisconnectedState)
    val torState: StateFlow<TorStatus> = mutableTorState.asStateFlow()

    val proxyState = MutableStateFlow<CircuitInfo?>(null)
    val proxyStateFlow: StateFlow<CircuitInfo?> = proxyState.asStateFlow()

    val controlState = MutableStateFlow<Boolean?>(null)
    val controlStateFlow: StateFlow<Boolean?> = controlState.asStateFlow()

    private val dataDirHelper = TorInstaller(context)

    companion object {
        // Limit on bootstrap polling without a progress change, since the loop resets its start
        // time on every new value.
        private const val TOR_BOOTSTRAP_TIMEOUT_MS = 180_000L
        private const val TOR_READY_POLL_INTERVAL_MS = 500L
        // Control port attempts run every 500 ms for up to 30 s, so roughly 60 attempts at most.
        private const val TOR_READY_TIMEOUT_MS = 30_000L
    }

    fun isTorConnected() = mutableTorState.value is TorConnected

    fun launchBootstrap() {
        val current = mutableTorState.value
        if (current.isActive()) return  // already connecting/connected
        // Compare-and-set lets only one of several concurrent callers launch startTor; a caller
        // whose read went stale just returns.
        if (!mutableTorState.compareAndSet(current, TorConnecting())) return
        scope.launch { startTor() }
    }

    fun getProxy(): Proxy? {
        if (mutableTorState.value !is TorConnected) return null
        // Only a connected Tor yields a SOCKS proxy on the local port; otherwise callers get null.
        return Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", 9050))
    }

    private suspend fun monitorProcess() {
        val process = torProcess
        try {
            // Blocks until the process exits, and the state at that moment picks the reaction.
            val exitCode = process!!.waitFor()
            val currentState = mutableTorState.value
            when (currentState) {
                is TorConnected -> {
                    mutableTorState.value = TorFailed("Tor process exited unexpectedly")
                    scope.launch { delay(3000); launchBootstrap() }
                }
                is TorFailed -> {
                    // Leave failure message intact. Do not overwrite it with generic "exit" message.
                }
                is TorConnecting -> {
                    // No restart is scheduled here.
                    mutableTorState.value = TorFailed("Tor exited during bootstrap")
                }
                else -> {}
            }
        } catch (e: InterruptedException) {
            if (mutableTorState.value is TorConnected) {
                mutableTorState.value = TorFailed("monitor interrupted")
                scope.launch { delay(2000); launchBootstrap() }
            }
        }
    }

    private suspend fun startTor() {
        val torEnabled = keyStorage.isTorEnabled()
        // With Tor disabled the manager returns to DisconnectedState, which also ends the retry
        // chain that the catch blocks start.
        if (!torEnabled) {
            mutableTorState.value = DisconnectedState
            return
        }

        mutableTorState.value = TorConnecting()
        try {
            dataDirHelper.createDataDir()
            val torExecutable = dataDirHelper.findTorBinary()
            val torrcFile = dataDirHelper.installTorrc()

            TorProcessStarter(torExecutable, torrcFile, this).start()
            // A process that has already exited is marked failed with its exit code, but startup
            // continues and the control step decides the outcome.
            if(torProcess?.isAlive == false) {
                mutableTorState.value = TorFailed(torProcess?.exitValue()?.toString())
            }
            job?.cancel()
            job = scope.launch { monitorProcess() }
            if (!connectControl()) throw Exception("Control port not ready")
            awaitTorConnection()
        } catch (e: Throwable) {
            val msg = e.message?:e.stackTrace.firstOrNull()?:""
            mutableTorState.value = TorFailed("Tor failed to start: $msg")
            // Any startup failure retries after 5 s through launchBootstrap.
            scope.launch { delay(5000); launchBootstrap() }
        }

    }

    private suspend fun connectControl(): Boolean {
        val startTime = System.currentTimeMillis()
        while (System.currentTimeMillis() - startTime < TOR_READY_TIMEOUT_MS) {
            try {
                // Each attempt uses a fresh connection. One that fails to authenticate is closed,
                // and any exception just waits for the next attempt.
                val connection = TorControlConnection()
                if (connection.waitForReady()) {
                    val dataDir = File(TorConfig.getTorDir(context), "data")
                    if (!dataDir.exists()) dataDir.mkdirs()
                    val controlCookie = File(dataDir, "control_auth_cookie")
                    // Short pause before reading the cookie file.
                    delay(500)
                    if (connection.authenticate(controlCookie)) {
                        controlConnection = connection
                        controlState.value = connection.readControlState()
                        connection.setEvents(arrayOf("CIRC", "STREAM", "STATUS_CLIENT", "STATUS_GENERAL"))
                        return true
                    }
                    connection.close()
                }
            } catch (e: Exception) {
                // retry after the poll interval
            }
            delay(TOR_READY_POLL_INTERVAL_MS)
        }
        return false
    }

    private suspend fun awaitTorConnection() {
        bootstrapJob = scope.launch {
            // -1 means no reading yet, so the first poll always counts as a change.
            var lastProgress = -1
            var bootstrapStartTime = System.currentTimeMillis()

            while (isActive && System.currentTimeMillis() - bootstrapStartTime < TOR_BOOTSTRAP_TIMEOUT_MS) {
                try {
                    val response = controlConnection?.sendCommand("GETINFO status/bootstrap-phase")
                    // A line containing PROGRESS=45 TAG=... yields 45. No such line, no response
                    // or a non-number yields 0.
                    val progress = response?.lines()
                        ?.find { it.contains("PROGRESS=") }
                        ?.substringAfter("PROGRESS=")
                        ?.substringBefore(" ")
                        ?.toIntOrNull() ?: 0

                    // Connects only after an earlier reading exists. If the first poll says 100,
                    // it is stored as progress, and the next poll 200 ms later connects.
                    if (progress >= 100 && lastProgress >= 0 && bootstrapStartTime != -1L) {
                        mutableTorState.value = TorConnected()
                        updateCircuit()
                        // The watchdog runs in the polling coroutine's scope, so cancelling
                        // bootstrapJob cancels it too.
                        launch { TorWatchdog(this@TorManager).watch(this) }
                        break
                    }

                    if (progress != lastProgress && progress != -1) {
                        lastProgress = progress
                        bootstrapStartTime = System.currentTimeMillis()
                        mutableTorState.value = TorConnecting(progress)
                    }
                } catch (e: Exception) {
                    // Errors mark TorFailed but polling continues, so a later reading can set
                    // TorConnecting or TorConnected again.
                    val errMsg = "circuit error"
                    if (e is IOException) {
                        mutableTorState.value = TorFailed("Control socket closed --$errMsg ")
                    } else {
                        mutableTorState.value = TorFailed("Bootstrap failed --$errMsg ")
                    }
                }
                delay(200)
            }

            if(!isActive) mutableTorState.value = TorFailed("Bootstrap timeout - Coroutine, Control socket lost")
            if (mutableTorState.value is TorConnected) return@launch
            if(System.currentTimeMillis() - bootstrapStartTime != -1L) mutableTorState.value = TorFailed("Bootstrap timeout - Socket lost")
        }
        try {
            // This wait is a fixed 180 s from here, while the polling limit restarts on each
            // progress change.
            withTimeoutOrNull(TOR_BOOTSTRAP_TIMEOUT_MS) { torState.first { it is TorConnected } } // wait until connected or timed out
            // Throwing hands the failure to startTor's catch, which marks it failed and schedules
            // a retry.
            if(mutableTorState.value !is TorConnected) throw Exception("Failed to establish Tor connection")
        }
        catch(e: Throwable) {
            throw e
        }
    }

    suspend fun updateCircuit() {
        try {
            controlConnection ?: return
            // Only the first parsed circuit is published; no connection or no circuits leaves
            // proxyState unchanged.
            val circuit = controlConnection?.parseCircuit()?.firstOrNull() ?: return

            proxyState.value = CircuitInfo(circuit.circuitId, circuit.guard, circuit.middle, circuit.exit)
        } catch (e: Exception) {
            // circuit info stays unchanged
        }
    }

    /** Asks Tor for new circuits (SIGNAL NEWNYM) and reads the circuit in use again. */
    fun newIdentity() {
        scope.launch {
            try {
                controlConnection?.sendCommand("SIGNAL NEWNYM")
            } catch (e: IOException) {
                return@launch
            }
            updateCircuit()
        }
    }

    suspend fun waitForTorReady(timeout: Long): Boolean {
        // Disabled Tor counts as ready, so callers proceed without it.
        if (!keyStorage.isTorEnabled()) {
            return true
        }
        if (isTorConnected()) {
            return true
        }
        // Starts a bootstrap when none is active. On timeout this returns false while the
        // bootstrap keeps running.
        if (!mutableTorState.value.isActive()) {
            launchBootstrap()
        }
        return withTimeoutOrNull(timeout) {
            torState.first { it is TorConnected }
            true
        } ?: false
    }
}
