package app.network

import app.tor.TorManager
import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

/** Routes connections through Tor's SOCKS port while Tor is connected, directly otherwise. */
class TorProxySelector(private val torManager: TorManager) : ProxySelector() {
    /**
     * Asked per connection, so traffic goes direct as soon as getProxy returns null.
     */
    override fun select(uri: URI?): List<Proxy> = listOf(torManager.getProxy() ?: Proxy.NO_PROXY)

    override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {}
}
