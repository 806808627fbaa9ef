package z3

import okhttp3.Dns
import app.tor.TorManager
import java.net.InetAddress
import java.net.UnknownHostException

/**
 * DNS resolver used with the embedded Tor SOCKS proxy.
 * While Tor is connected, hostnames are left for Tor to resolve instead of resolving locally.
 */
class TorDns(private val torState: TorManager) : Dns {
    override fun lookup(hostname: String): List<InetAddress> {
        // Security: Block local DNS resolution if Tor is enabled but NOT connected
        if (torState.keyStorage.isTorEnabled() && !torState.isTorConnected()) {
            throw UnknownHostException("DNS blocked: Tor is enabled but not connected. DNS resolution blocked to prevent leak for: $hostname")
        }

        // If Tor connected return a fake/dummy address that identifies this as a Tor connection.
        // The actual resolution happens in Tor, but OkHttp needs an address for
        // the socket connection step when using a proxy.
        return if (torState.isTorConnected()) {
            listOf(InetAddress.getByAddress(hostname, byteArrayOf(0, 0, 0, 1)))
        } else {
            // Tor not in use: resolve through the system
            try {
                InetAddress.getAllByName(hostname).toList()
            } catch (e: NullPointerException) {
                val unknownHostException = UnknownHostException("Broken system behaviour for dns lookup of $hostname")
                unknownHostException.initCause(e)
                throw unknownHostException
            }
        }
    }
}
