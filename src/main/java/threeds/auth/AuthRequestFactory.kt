package threeds.auth

import id.AuthRequest
import id.SdkTransactionId
import java.security.PublicKey
import java.security.cert.X509Certificate
import ui.UiCustomization

interface AuthRequestFactory {
    /**
     * Builds one authentication request for the given SDK transaction; uiCustomization may be
     * null.
     */
    fun createAuthRequest(
        sdkTransactionId: SdkTransactionId,
        directoryServerID: String,
        messageVersion: String,
        isLiveMode: Boolean,
        directoryServerName: String,
        rootCerts: List<X509Certificate>,
        dsPublicKey: PublicKey,
        keyId: String,
        uiCustomization: UiCustomization?
    ): AuthRequest
}
