// Stand-in for ML Kit's InputImage (com.google.mlkit.vision.common): an image handed to a
// detector, with its rotation.
package com.google.mlkit.vision.common

import android.media.Image

class InputImage private constructor(val width: Int, val height: Int, private val rotationDegrees: Int) {
    companion object {
        @JvmStatic
        fun fromMediaImage(image: Image, rotationDegrees: Int): InputImage =
            InputImage(image.width, image.height, rotationDegrees)
    }
}
