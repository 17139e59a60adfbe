// Stand-in for ML Kit's FaceDetectorOptions (com.google.mlkit.vision.face): how a face detector
// is to run.
package com.google.mlkit.vision.face

/**
 * Never read, since getClient ignores it; in ML Kit it sets the detector's speed, landmarks and
 * classification.
 */
class FaceDetectorOptions private constructor(
    private val performanceMode: Int,
    private val landmarkMode: Int,
    private val classificationMode: Int,
) {
    class Builder {
        private var performanceMode = PERFORMANCE_MODE_FAST
        private var landmarkMode = LANDMARK_MODE_NONE
        private var classificationMode = CLASSIFICATION_MODE_NONE

        fun setPerformanceMode(mode: Int): Builder = apply { performanceMode = mode }

        fun setLandmarkMode(mode: Int): Builder = apply { landmarkMode = mode }

        fun setClassificationMode(mode: Int): Builder = apply { classificationMode = mode }

        fun build(): FaceDetectorOptions = FaceDetectorOptions(performanceMode, landmarkMode, classificationMode)
    }

    companion object {
        const val PERFORMANCE_MODE_FAST = 1
        const val LANDMARK_MODE_NONE = 1
        const val LANDMARK_MODE_ALL = 2
        const val CLASSIFICATION_MODE_NONE = 1
        const val CLASSIFICATION_MODE_ALL = 2
    }
}
