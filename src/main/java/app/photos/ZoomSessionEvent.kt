package app.photos

import com.facetec.sdk.FaceTecIDScanResult
import com.facetec.sdk.FaceTecSessionResult

/**
 * What a FaceTec session handed back: a liveness session's result (its audit trail images) or an
 * ID scan's result (the document's front and back images).
 */
sealed class ZoomSessionEvent {
    class SessionResult(val result: FaceTecSessionResult) : ZoomSessionEvent()
    class IdScanResult(val result: FaceTecIDScanResult) : ZoomSessionEvent()
}
