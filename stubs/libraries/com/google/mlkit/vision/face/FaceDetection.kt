// Stand-in for ML Kit's FaceDetection (com.google.mlkit.vision.face): no face-detection model can
// be had here, so the detector it gives is SkinRegionFaceDetector, a plain skin-colour detector.
package com.google.mlkit.vision.face

object FaceDetection {
    /**
     * Ignores options, unlike ML Kit, whose detector follows them.
     */
    @JvmStatic
    fun getClient(options: FaceDetectorOptions): FaceDetector = SkinRegionFaceDetector()
}
