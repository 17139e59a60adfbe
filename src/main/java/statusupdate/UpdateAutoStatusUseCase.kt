package statusupdate

import com.gallaza.gallazaSdk.api.response.AutoIdentificationStatus
import garvelio.IdentificationResultHolder

/**
 * Records the automatic identification status the backend reported, keeping the rest of the
 * identification result.
 */
class UpdateAutoStatusUseCase(private val identificationResultHolder: IdentificationResultHolder) {
    fun update(status: AutoIdentificationStatus) {
        identificationResultHolder.setResult(identificationResultHolder.getResult().copy(autoIdentificationStatus = status))
    }
}
