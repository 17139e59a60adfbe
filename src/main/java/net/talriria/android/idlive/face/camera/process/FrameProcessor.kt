/*
 * Contract for code that consumes a single camera frame delivered as a CameraX ImageProxy.
 */
package net.talriria.android.idlive.face.camera.process

import androidx.camera.core.ImageProxy

interface FrameProcessor {
    fun process(imageProxy: ImageProxy)
}
