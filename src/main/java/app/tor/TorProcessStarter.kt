/*
 * Starts the tor executable with the torrc file, using files/tor as both working directory and
 * HOME, merging its output streams and putting the app's native library directory on
 * LD_LIBRARY_PATH. The new process is stored on the manager, and after a short wait the call
 * throws if the process is no longer alive.
 */
package app.tor

import android.content.Context
import android.util.Log
import kotlinx.coroutines.delay
import java.io.File

/**
 * TorProcessStarter handles process execution
 */
class TorProcessStarter(
    private val torExecutable: File,
    private val torrcFile: File,
    private val manager: TorManager
) {
    suspend fun start(): Int {

        val processBuilder = ProcessBuilder(
            torExecutable.absolutePath,
            "-f",
            torrcFile.absolutePath
        )

        val context: Context = manager.context

        val torDir = File(context.filesDir, "tor")

        if (!torDir.exists()) {
            torDir.mkdirs()
        }

        processBuilder.directory(torDir)

        // Merging stderr into stdout means that reading the process's input stream alone drains
        // all of tor's output.
        processBuilder.redirectErrorStream(true)

        val env = processBuilder.environment()

        val home = File(context.filesDir, "tor")

        if (!home.exists()) {
            home.mkdirs()
        }

        env["HOME"] = home.absolutePath

        // The dynamic linker looks for shared libraries in the app's native library directory.
        env["LD_LIBRARY_PATH"] =
            context.applicationInfo.nativeLibraryDir

        manager.torProcess = processBuilder.start()

        // The half-second pause gives a process that fails early time to exit before the liveness
        // check runs.
        delay(500)

        if (manager.torProcess?.isAlive != true) {
            throw Exception(
                "Tor process failed to start (exit code: ${
                    manager.torProcess?.exitValue() ?: -1
                })"
            )
        }

        return Log.d(
            "TorManager",
            "Tor process started with PID"
        )
    }
}
