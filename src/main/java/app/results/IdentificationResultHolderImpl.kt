/*
 * Exposes the result as a property that forwards each read and write to the aliased garvelio
 * result store. It keeps no copy of its own, so the store is the only place the value lives.
 */
package app.results

import com.gallaza.gallazaSdk.garvelio.data.models.InternalGallazaIdentificationResult
import garvelio.IdentificationResultHolder as IdentificationResultStore

internal class IdentificationResultHolderImpl(
    private val storeIdentificationCallbackStatusManual: IdentificationResultStore,
) : IdentificationResultHolder {

    override var result: InternalGallazaIdentificationResult
        get() = storeIdentificationCallbackStatusManual.getResult()
        set(value) {
            storeIdentificationCallbackStatusManual.setResult(value)
        }
}
