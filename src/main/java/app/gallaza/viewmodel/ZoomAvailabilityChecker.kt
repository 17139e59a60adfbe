/*
 * Reports whether the Zoom ID check can run. When partner info does not ask for it, the answer is
 * true. Otherwise the result depends on whether the FaceTec and probe classes load.
 */
package app.gallaza.viewmodel

import com.facetec.sdk.FaceTecSessionStatus
import com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies.PartnerInfo
import zoomcheck.ZoomCheckProbe

class ZoomAvailabilityChecker {
    fun isZoomIdCheckAvailable(partnerInfo: PartnerInfo): Boolean {
        return if (partnerInfo.useZoomIdCheck) {
            // Touching these classes fails when the FaceTec library is not bundled
            try {
                // Both values are read only to force their classes to load, and the results are
                // discarded.
                ZoomCheckProbe.value
                FaceTecSessionStatus.NON_PRODUCTION_MODE_KEY_INVALID
                true
            } catch (e: ClassNotFoundException) {
                false
            }
        } else true
    }
}
