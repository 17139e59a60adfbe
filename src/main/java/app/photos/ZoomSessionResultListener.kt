package app.photos

import app.photos.ZoomSessionEvent as ZoomSessionResult

/**
 * Receives the result of a zoom session.
 */
interface ZoomSessionResultListener {
    fun handleZoomSessionResult(zoomSessionResult: ZoomSessionResult)
}
