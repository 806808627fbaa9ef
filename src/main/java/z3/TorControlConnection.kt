package z3

import java.io.BufferedReader
import java.io.File
import java.io.PrintWriter
import java.net.Socket

/**
 * Tor control port client.
 */
class TorControlConnection {
    var socket: Socket? = null
    var reader: BufferedReader? = null
    var writer: PrintWriter? = null
    @Volatile
    var connected = false

    companion object {
        /**
         * Parse circuit information from a Tor control reply line.
         * The first field is the circuit id; relay names (`~name`) are taken
         * from the comma-separated path starting at the third field.
         */
        fun parseCircuit(
            controller: TorControlConnection,
            circuitInfo: String,
        ): CircuitInfo? {
            return try {
                val parts = circuitInfo.split(" ")
                if (parts.size >= 3) {
                    val id = parts[0]
                    // Fields after the second are joined with commas, so a path split by spaces
                    // still becomes one list. Example: "5 BUILT $A~g,$B~m,$C~x" gives relays g, m
                    // and x.
                    val pathStr = parts.drop(2).joinToString(",")
                    val pathParts = pathStr.split(",")

                    val relays = ArrayList<String>()

                    for (relay in pathParts) {
                        // Only entries with a "~name" part count; bare fingerprints are skipped.
                        val match = Regex("~([^,]+)").find(relay)
                        val relayName = match?.groupValues?.get(1)
                        if (relayName != null) {
                            relays.add(relayName)
                        }
                    }

                    // Fewer than three named relays gives null; with more than three, the exit is
                    // the last relay and the ones in between after the second are dropped.
                    if (relays.size >= 3) {
                        CircuitInfo(
                            circuitId = id,
                            guard = relays[0],
                            middle = relays.getOrNull(1) ?: "?",
                            exit = relays.lastOrNull() ?: "?"
                        )
                    } else {
                        null
                    }
                } else {
                    null
                }
            } catch (e: Exception) {
                null
            }
        }

        // Send a command line to the control port
        fun sendCommand(
            controller: TorControlConnection,
            command: String,
        ) {
            controller.writer?.println(command)
        }

        /**
         * Read reply until we get a final line (ends with non-dash).
         * Tor control protocol: intermediate lines are "250-..."
         * final line is "250 ..." (with space).
         */
        fun readReply(controller: TorControlConnection): String {
            val sb = StringBuilder()
            // Inside a "250+" data block, lines are read until the lone "." that ends it.
            var inData = false
            while (true) {
                // End of stream, or no reader at all, ends the reply with whatever has been read
                // so far.
                val line = controller.reader?.readLine() ?: break
                sb.appendLine(line)
                if (inData) {
                    if (line == ".") inData = false
                    continue
                }
                if (line.length >= 4 && line[3] == '+') {
                    inData = true
                    continue
                }
                // Check if this is the final line (responder code followed by space)
                if (line.length >= 4 && line[3] == ' ') break
                // Intermediate lines have format: "250-..." or "650-..."
            }
            // Trimming removes the newline after the last line.
            return sb.toString().trim()
        }
    }

    /** Opens the control port (ControlConnector); false while Tor is not listening yet. */
    fun waitForReady(): Boolean = ControlConnector(this).connect().also { connected = it }

    /** Cookie authentication: AUTHENTICATE with the hex of the cookie file Tor wrote. */
    fun authenticate(cookieFile: File): Boolean {
        if (!cookieFile.exists()) return false
        val hex = cookieFile.readBytes().joinToString("") { "%02x".format(it) }
        return sendCommand("AUTHENTICATE $hex").startsWith("250")
    }

    /**
     * Sends one command and returns its reply. Asynchronous event lines (650, after SETEVENTS)
     * that arrive before the reply are skipped.
     */
    @Synchronized
    fun sendCommand(command: String): String {
        sendCommand(this, command)
        var reply = readReply(this)
        while (reply.startsWith("650")) reply = readReply(this)
        return reply
    }

    /** Whether Tor has built a circuit (GETINFO status/circuit-established); null if unreadable. */
    fun readControlState(): Boolean? =
        when (sendCommand("GETINFO status/circuit-established").lines().firstOrNull()?.substringAfter("=")) {
            "1" -> true
            "0" -> false
            else -> null
        }

    fun setEvents(events: Array<String>) {
        sendCommand("SETEVENTS " + events.joinToString(" "))
    }

    /** The built circuits (GETINFO circuit-status), each as guard, middle and exit relay names. */
    fun parseCircuit(): List<CircuitInfo> =
        sendCommand("GETINFO circuit-status").lines()
            .map { it.substringAfter("circuit-status=") }
            .filter { it.contains(" BUILT ") }
            .mapNotNull { parseCircuit(this, it) }

    /** Asks Tor to exit (SIGNAL SHUTDOWN). */
    fun shutdown() {
        sendCommand("SIGNAL SHUTDOWN")
    }

    // Close connection
    fun close() {
        // One failing close aborts the rest, but the fields are still cleared and the object
        // marked as disconnected.
        try {
            writer?.close()
            reader?.close()
            socket?.close()
        } catch (_: Exception) {
        }
        socket = null
        reader = null
        writer = null
        connected = false
    }
}
