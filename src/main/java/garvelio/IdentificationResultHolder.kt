/*
 * Contract for holding the current identification result, which is returned as non-null.
 */
package garvelio

import com.gallaza.gallazaSdk.garvelio.data.models.InternalGallazaIdentificationResult

interface IdentificationResultHolder {
    fun setResult(result: InternalGallazaIdentificationResult)
    fun getResult(): InternalGallazaIdentificationResult
}
