/*
 * Contract for holding one nullable authentication result that callers replace and read back.
 */
package garvelio

import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal

interface AuthResultHolder {
    fun setAuthResult(result: AuthenticationResultResponseInternal?)
    fun getAuthResult(): AuthenticationResultResponseInternal?
}
