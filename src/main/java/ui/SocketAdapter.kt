/*
 * Defines per-socket TLS hooks for setting and reading the negotiated application protocol.
 * Trust-manager lookup is optional: by default supportsTrustManager returns false and
 * getTrustManager returns null.
 */
package ui

import okhttp3.Protocol
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

interface SocketAdapter {
    fun isSupported(sslSocket: SSLSocket): Boolean
    fun supportsProtocolSelection(): Boolean
    fun getSelectedProtocol(sslSocket: SSLSocket): String?

    @Throws(IllegalAccessException::class)
    fun getTrustManager(sslSocketFactory: SSLSocketFactory): X509TrustManager? {
        return null
    }

    fun supportsTrustManager(sslSocketFactory: SSLSocketFactory): Boolean {
        return false
    }

    fun configureProtocols(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    )
}
