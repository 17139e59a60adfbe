package app.liveness2

import app.liveness2.state.LivenessSessionResponseState
import com.facetec.sdk.FaceTecFaceScanProcessor
import com.gallaza.gallazaSdk.liveness.data.models.FaceTecError

/**
 * Adds error and scan-result streams to the FaceTec processor contract.
 */
interface FaceScanProcessor: FaceTecFaceScanProcessor {
    fun getFaceTecErrors(): tf.b_2<FaceTecError>
    fun getScanResults(): tf.b_2<LivenessSessionResponseState>
}
