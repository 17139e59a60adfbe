/*
 * Sets the manual status by a read, copy and write on the same holder the automatic update uses.
 * Each update keeps the field the other last wrote, as long as the two are not interleaved.
 */
package statusupdate

import com.gallaza.gallazaSdk.garvelio.data.models.InternalManualIdentificationStatus
import garvelio.IdentificationResultHolder

/**
 * Writes the manual review status into the identification result; the other fields are kept.
 */
class UpdateManualStatusUseCase(private val identificationResultHolder: IdentificationResultHolder) {
    fun update(status: InternalManualIdentificationStatus) {
        identificationResultHolder.setResult(
            identificationResultHolder.getResult().copy(manualIdentificationStatus = status)
        )
    }
}
