package z3

import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.PrintWriter
import java.net.Socket

/**
 * Opens the local Tor control port for a [TorControlConnection]
 * and sets up its reader and writer.
 */
class ControlConnector(private val controller: TorControlConnection) {
    // Connect to control port
    fun connect(): Boolean {
        return try {
            // Port must match ControlPort in the generated torrc (9051).
            val socket = Socket("127.0.0.1", 9051)
            // A read waits at most 30 seconds and then throws instead of blocking forever.
            socket.soTimeout = 30000
            controller.socket = socket
            controller.reader = BufferedReader(InputStreamReader(controller.socket!!.getInputStream()))
            controller.writer = PrintWriter(controller.socket!!.getOutputStream(), true)
            true
        } catch (e: Exception) {
            // Any connect failure, such as Tor not listening yet, is reported as false.
            false
        }
    }
}
