// Stand-in for ML Kit's InputImage (com.google.mlkit.vision.common): an image handed to a
// detector, with its rotation.
package com.google.mlkit.vision.common

import android.media.Image

class InputImage private constructor(
    internal val mediaImage: Image,
    internal val rotationDegrees: Int,
) {
    val width: Int get() = mediaImage.width
    val height: Int get() = mediaImage.height

    companion object {
        @JvmStatic
        fun fromMediaImage(image: Image, rotationDegrees: Int): InputImage =
            InputImage(image, rotationDegrees)
    }
}
