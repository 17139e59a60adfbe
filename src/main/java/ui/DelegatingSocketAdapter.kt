/*
 * Wraps a factory-built SocketAdapter that is created lazily from the first SSLSocket the factory
 * accepts. Protocol configuration and selected-protocol lookups go through getDelegate, so while
 * no delegate exists and the factory rejects the socket, configuring does nothing and the lookup
 * returns null. Support checks always go straight to the factory.
 */
package ui

import okhttp3.Protocol
import javax.net.ssl.SSLSocket

class DelegatingSocketAdapter(private val socketAdapterFactory: SocketAdapterFactory) : SocketAdapter {

    private var delegate: SocketAdapter? = null

    // The delegate is created once, by the first socket the factory accepts.
    @Synchronized
    private fun getDelegate(sslSocket: SSLSocket): SocketAdapter? {
        // Once set, the delegate is reused for every later socket, even one the factory would
        // reject; @Synchronized keeps two threads from both creating it.
        if (delegate == null && socketAdapterFactory.isSupported(sslSocket)) {
            delegate =
                socketAdapterFactory.createAdapter(
                    sslSocket
                )
        }
        return delegate
    }

    override fun isSupported(sslSocket: SSLSocket): Boolean {
        return socketAdapterFactory.isSupported(sslSocket)
    }

    override fun supportsProtocolSelection(): Boolean {
        // Reports true whether or not a delegate exists yet.
        return true
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        return getDelegate(sslSocket)?.getSelectedProtocol(sslSocket)
    }

    override fun configureProtocols(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        getDelegate(sslSocket)?.configureProtocols(sslSocket, hostname, protocols)
    }

    interface SocketAdapterFactory {
        fun isSupported(sslSocket: SSLSocket): Boolean
        fun createAdapter(sslSocket: SSLSocket): SocketAdapter
    }
}
