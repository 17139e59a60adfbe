/*
 * Declares a single read-write slot for the internal identification result.
 */
package app.results

import com.gallaza.gallazaSdk.garvelio.data.models.InternalGallazaIdentificationResult

interface IdentificationResultHolder {

    var result: InternalGallazaIdentificationResult
}
