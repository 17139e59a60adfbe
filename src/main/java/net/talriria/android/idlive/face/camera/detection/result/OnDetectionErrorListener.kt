/*
 * A single callback that hands a detector's exception back to the caller.
 */
package net.talriria.android.idlive.face.camera.detection.result

interface OnDetectionErrorListener {
    /**
     * Called with the exception a face detector threw while checking a frame.
     */
    fun onDetectionError(error: Exception)
}
