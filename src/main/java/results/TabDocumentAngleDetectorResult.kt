/*
 * A sealed result with two cases: NONE when nothing is reported, or ModelResult wrapping one
 * detection model value.
 */
package results

import com.gallaza.gallazaSdk.camerasession.documentscamerasession.documentangledetection.domain.models.DocumentAngleDetectionModelEnum

/**
 * What the document angle detector reports for a frame: nothing yet, or a model's outcome (a
 * detected corner, the centre, or a timeout).
 */
sealed class TabDocumentAngleDetectorResult {
    object NONE : TabDocumentAngleDetectorResult()

    class ModelResult(val model: DocumentAngleDetectionModelEnum) : TabDocumentAngleDetectorResult()
}
