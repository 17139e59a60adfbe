/*
 * Contract for building a 3-D Secure 2 Transaction with the Stripe 3DS2 SDK from a transaction id,
 * directory server details, root certificates, a public key with its id and optional UI
 * customization.
 */
package threeds.auth

import com.stripe.android.stripe3ds2.init.ui.StripeUiCustomization
import com.stripe.android.stripe3ds2.transaction.SdkTransactionId
import com.stripe.android.stripe3ds2.transaction.Transaction
import java.security.PublicKey
import java.security.cert.X509Certificate

interface AuthRequestFactory {
    fun createAuthRequest(
        sdkTransactionId: SdkTransactionId,
        directoryServerID: String,
        messageVersion: String,
        isLiveMode: Boolean,
        directoryServerName: String,
        rootCerts: List<X509Certificate>,
        dsPublicKey: PublicKey,
        keyId: String,
        uiCustomization: StripeUiCustomization?
    ): Transaction
}
