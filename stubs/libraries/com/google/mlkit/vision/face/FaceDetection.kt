// Stand-in for ML Kit's FaceDetection (com.google.mlkit.vision.face): no face-detection model can
// be had here, so the detector it gives finds no face in any image; callers take their own
// "no face" branch.
package com.google.mlkit.vision.face

import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage

object FaceDetection {
    @JvmStatic
    fun getClient(options: FaceDetectorOptions): FaceDetector =
        object : FaceDetector {
            override fun process(image: InputImage) =
                Tasks.forResult(emptyList<Face>())
        }
}
