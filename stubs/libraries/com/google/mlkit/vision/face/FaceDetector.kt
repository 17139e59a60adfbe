// Stand-in for ML Kit's FaceDetector (com.google.mlkit.vision.face): runs face detection on an
// image; the result comes as a Play services Task (the served play-services-tasks).
package com.google.mlkit.vision.face

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage

interface FaceDetector {
    fun process(image: InputImage): Task<List<Face>>
}
