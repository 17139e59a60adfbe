/*
 * Downgrades the stored identification result to FAILED through IdentificationResultHolder, unless
 * that result is already approved.
 */
package identification.flow2

import garvelio.IdentificationResultHolder
import com.gallaza.gallazaSdk.api.response.AutoIdentificationStatus
import com.gallaza.gallazaSdk.garvelio.data.models.InternalGallazaIdentificationResult

class AutoIdentificationFailureHandler(
    private val callbacksRepository: IdentificationResultHolder
) {
    fun markAutoIdentificationFailed() {
        val result = callbacksRepository.getResult()
        // An APPROVED result is never overwritten, and the holder is left untouched.
        if (result.autoIdentificationStatus == AutoIdentificationStatus.APPROVED) {
            return
        }
        
        // copy keeps every other field of the result and changes only the status.
        val failedIdentificationResult = result.copy(
            autoIdentificationStatus = AutoIdentificationStatus.FAILED
        )
        callbacksRepository.setResult(failedIdentificationResult)
    }
}
