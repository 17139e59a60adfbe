/*
 * Replaces the automatic status by reading the current result, copying it with the new status and
 * storing the copy in the shared holder.
 */
package statusupdate

import com.gallaza.gallazaSdk.api.response.AutoIdentificationStatus
import garvelio.IdentificationResultHolder

/**
 * Writes the automatic status into the identification result; the other fields are kept.
 */
class UpdateAutoStatusUseCase(private val identificationResultHolder: IdentificationResultHolder) {
    fun update(status: AutoIdentificationStatus) {
        identificationResultHolder.setResult(
            identificationResultHolder.getResult().copy(autoIdentificationStatus = status)
        )
    }
}
