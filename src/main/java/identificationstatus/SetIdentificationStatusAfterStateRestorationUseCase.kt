/*
 * Writes a restored result straight into the shared holder, replacing whatever it held; it undoes
 * what the saved-instance use case stored.
 */
package identificationstatus

import com.gallaza.gallazaSdk.garvelio.data.models.InternalGallazaIdentificationResult
import garvelio.IdentificationResultHolder

/**
 * Puts back the identification status that was saved before the process died.
 */
class SetIdentificationStatusAfterStateRestorationUseCase(
    private val identificationResultHolder: IdentificationResultHolder,
) {
    fun restore(result: InternalGallazaIdentificationResult) {
        identificationResultHolder.setResult(result)
    }
}
