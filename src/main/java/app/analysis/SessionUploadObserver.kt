/*
 * Exposes the flow contract's upload-status stream unchanged as an Observable of Boolean values.
 */
package app.analysis

import identification.flow.IdentificationFlowContract
import io.reactivex.rxjava3.core.Observable

class SessionUploadObserver(private val storeSessionData: IdentificationFlowContract) {
    fun observeUploaded(): Observable<Boolean> {
        return storeSessionData.observeUploadStatus()
    }
}
