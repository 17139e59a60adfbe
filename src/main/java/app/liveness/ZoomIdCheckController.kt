/*
 * Starts an ID check for a parent screen and exposes the liveness session it last created, if any.
 */
package app.liveness

import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.ZoomIdCheckInitializationParentVC
import gallaza.liveness.GallazaLivenessSession

internal interface ZoomIdCheckController {
    fun startZoomIdCheck(zoomIdCheckInitializationParentVC: ZoomIdCheckInitializationParentVC)

    val currentRequest: GallazaLivenessSession?
}
