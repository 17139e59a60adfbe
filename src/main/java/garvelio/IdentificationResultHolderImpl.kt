/*
 * Keeps the latest identification result in memory, replaced as a whole by setResult.
 */
package garvelio

import com.gallaza.gallazaSdk.api.response.AutoIdentificationStatus
import com.gallaza.gallazaSdk.api.response.SuspectedIdentificationStatus
import com.gallaza.gallazaSdk.garvelio.data.models.InternalGallazaIdentificationResult
import com.gallaza.gallazaSdk.garvelio.data.models.InternalManualIdentificationStatus

class IdentificationResultHolderImpl : IdentificationResultHolder {
    /**
     * Starts as unverified, with manual status inactive and both suspected flags false, so
     * getResult has a value before any setResult call.
     */
    private var result: InternalGallazaIdentificationResult = InternalGallazaIdentificationResult(
        AutoIdentificationStatus.UNVERIFIED,
        InternalManualIdentificationStatus.INACTIVE,
        SuspectedIdentificationStatus(false, false)
    )

    override fun setResult(result: InternalGallazaIdentificationResult) {
        this.result = result
    }

    override fun getResult(): InternalGallazaIdentificationResult {
        return result
    }
}
