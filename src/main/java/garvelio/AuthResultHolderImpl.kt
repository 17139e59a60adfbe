/*
 * Keeps one authentication result in memory: each set overwrites it, null included, and get
 * returns the latest value, or null before any set.
 */
package garvelio

import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal

class AuthResultHolderImpl : AuthResultHolder {
    private var authResult: AuthenticationResultResponseInternal? = null

    override fun getAuthResult(): AuthenticationResultResponseInternal? {
        return authResult
    }

    override fun setAuthResult(result: AuthenticationResultResponseInternal?) {
        authResult = result
    }
}
