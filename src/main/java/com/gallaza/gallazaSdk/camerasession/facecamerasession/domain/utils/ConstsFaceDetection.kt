/*
 * Holds face detection tuning values: one fixed duration constant and two mutable thresholds.
 */
package com.gallaza.gallazaSdk.camerasession.facecamerasession.domain.utils

internal object ConstsFaceDetection {
    const val FACE_DETECTION_FRAME_TAKING_DURATION: Long = 500L

    /**
     * As vars in an object, these thresholds are global state that any code in the module can
     * change.
     */
    var faceDetectionSmallFaceThreshold = 1.35
    var faceDetectionBigFaceThreshold = 0.95
}
