/*
 * Declares a FaceTec scan processor that also exposes two PublishSubjects, one for FaceTec errors
 * and one for scan result states.
 */
package app.liveness2

import liveness.LivenessSessionResponseState
import com.facetec.sdk.FaceTecFaceScanProcessor
import com.gallaza.gallazaSdk.liveness.data.models.FaceTecError
import io.reactivex.rxjava3.subjects.PublishSubject

interface FaceScanProcessor: FaceTecFaceScanProcessor {
    fun getFaceTecErrors(): PublishSubject<FaceTecError>
    fun getScanResults(): PublishSubject<LivenessSessionResponseState>
}
