// Stand-in for ML Kit's Face (com.google.mlkit.vision.face): a face a detector found.
package com.google.mlkit.vision.face

import android.graphics.Rect

class Face internal constructor(
    val boundingBox: Rect,
    val leftEyeOpenProbability: Float?,
    val rightEyeOpenProbability: Float?,
)
