// Part of the ML Kit face-detection stand-in: no face-detection model can be had here, so this is
// a plain detector. It finds one face as the bounding box of the image's skin-coloured region
// (YCbCr skin range, Cb 77..127 and Cr 133..173, tested on the 2x2 blocks of a YUV_420_888 image),
// and no face where skin covers less than 1% of the image. The box is in the upright image, after
// the input's rotation. Eye-open probabilities can't be computed here, so they are null (unknown),
// as ML Kit gives them when it can't classify.
package com.google.mlkit.vision.face

import android.graphics.ImageFormat
import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage

internal class SkinRegionFaceDetector : FaceDetector {
    /**
     * Returns an already completed Task, whereas ML Kit's completes later, after detecting on a
     * background thread.
     */
    override fun process(image: InputImage): Task<List<Face>> = try {
        Tasks.forResult(listOfNotNull(findFace(image)))
    } catch (error: RuntimeException) {
        Tasks.forException(error)
    }

    private fun findFace(image: InputImage): Face? {
        val media = image.mediaImage
        require(media.format == ImageFormat.YUV_420_888) { "Only YUV_420_888 images are read, not format ${media.format}" }
        val (yPlane, uPlane, vPlane) = media.planes
        val blocksWide = media.width / 2
        val blocksHigh = media.height / 2
        val box = Rect()
        var skin = 0
        for (row in 0 until blocksHigh) {
            for (column in 0 until blocksWide) {
                val y = yPlane.buffer.get(2 * row * yPlane.rowStride + 2 * column * yPlane.pixelStride).toInt() and 0xff
                val cb = uPlane.buffer.get(row * uPlane.rowStride + column * uPlane.pixelStride).toInt() and 0xff
                val cr = vPlane.buffer.get(row * vPlane.rowStride + column * vPlane.pixelStride).toInt() and 0xff
                if (y > 40 && cb in 77..127 && cr in 133..173) {
                    box.union(2 * column, 2 * row, 2 * column + 2, 2 * row + 2)
                    skin++
                }
            }
        }
        if (skin == 0 || skin < blocksWide * blocksHigh / 100) return null
        return Face(upright(box, media.width, media.height, image.rotationDegrees), null, null)
    }

    /** The box in the image turned upright by the given clockwise rotation. */
    private fun upright(box: Rect, width: Int, height: Int, rotation: Int): Rect = when (rotation) {
        90 -> Rect(height - box.bottom, box.left, height - box.top, box.right)
        180 -> Rect(width - box.right, height - box.bottom, width - box.left, height - box.top)
        270 -> Rect(box.top, width - box.right, box.bottom, width - box.left)
        else -> box
    }
}
