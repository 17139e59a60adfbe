/*
 * Declares one callback that receives a finished face-scan session result together with the parent
 * screen the check was started for.
 */
package app.liveness

import com.facetec.sdk.FaceTecSessionResult
import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.ZoomIdCheckInitializationParentVC

interface ZoomResultHandler {
    fun handleResult(
        zoomSessionResult: FaceTecSessionResult,
        zoomIdCheckInitializationParentVC: ZoomIdCheckInitializationParentVC
    )
}
