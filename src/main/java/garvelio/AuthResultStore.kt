/*
 * Contract for two authentication result slots: the primary takes only non-null values and is
 * emptied by clearPrimaryResult, while the secondary is cleared by setting null.
 */
package garvelio

import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal

interface AuthResultStore {
    fun setPrimaryResult(result: AuthenticationResultResponseInternal)
    fun setSecondaryResult(result: AuthenticationResultResponseInternal?)
    fun clearPrimaryResult()
    fun getSecondaryResult(): AuthenticationResultResponseInternal?
    fun getPrimaryResult(): AuthenticationResultResponseInternal?
}
