/*
 * Declares handling a FaceTec session result together with the parent value it is passed with.
 */
package app.flow

import com.facetec.sdk.FaceTecSessionResult
import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.ZoomIdCheckInitializationParentVC

interface ZoomSessionResultHandler {
    fun handleResult(zoomSessionResult: FaceTecSessionResult, zoomIdCheckInitializationParentVC: ZoomIdCheckInitializationParentVC)
}
