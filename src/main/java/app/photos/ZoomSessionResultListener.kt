/*
 * Callback that receives each Zoom session result for processing.
 */
package app.photos

import zoom.ZoomSessionResult

interface ZoomSessionResultListener {
    fun handleZoomSessionResult(zoomSessionResult: ZoomSessionResult)
}
