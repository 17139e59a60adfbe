/*
 * Wraps one FaceTec result: Success holds an ID scan result, and AuditTrail holds a face session
 * result.
 */
package zoom

import com.facetec.sdk.FaceTecIDScanResult
import com.facetec.sdk.FaceTecSessionResult

/**
 * A finished part of an ID check whose images are kept: the ID scan, or the face scan's audit trail.
 */
sealed class ZoomSessionResult {
    class Success(val result: FaceTecIDScanResult) : ZoomSessionResult()
    class AuditTrail(val result: FaceTecSessionResult) : ZoomSessionResult()
}
