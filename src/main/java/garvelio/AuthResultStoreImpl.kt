/*
 * Stores the two results as independent in-memory fields that start as null, so both getters
 * return null until their setter has run.
 */
package garvelio

import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal

class AuthResultStoreImpl : AuthResultStore {
    private var primaryResult: AuthenticationResultResponseInternal? = null
    private var secondaryResult: AuthenticationResultResponseInternal? = null

    /**
     * The parameter is non-null, so this slot only goes back to null through clearPrimaryResult.
     */
    override fun setPrimaryResult(result: AuthenticationResultResponseInternal) {
        primaryResult = result
    }

    /**
     * Unlike the primary slot, null is accepted here and is the way to empty it.
     */
    override fun setSecondaryResult(result: AuthenticationResultResponseInternal?) {
        secondaryResult = result
    }

    override fun clearPrimaryResult() {
        primaryResult = null
    }

    override fun getSecondaryResult(): AuthenticationResultResponseInternal? {
        return secondaryResult
    }

    override fun getPrimaryResult(): AuthenticationResultResponseInternal? {
        return primaryResult
    }
}
