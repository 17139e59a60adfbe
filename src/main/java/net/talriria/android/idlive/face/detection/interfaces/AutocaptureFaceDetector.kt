/*
 * Suitability is judged on the frame last passed to detect, so callers must call detect before
 * asking.
 */
package net.talriria.android.idlive.face.detection.interfaces

/**
 * A face detector that the camera controllers use for autocapture: [detect] checks a frame, then
 * [isLastImageSuitableForCapturing] tells whether that frame holds a face fit for capture.
 */
interface AutocaptureFaceDetector<I, R> {
    fun detect(image: I): R

    fun isLastImageSuitableForCapturing(): Boolean
}
