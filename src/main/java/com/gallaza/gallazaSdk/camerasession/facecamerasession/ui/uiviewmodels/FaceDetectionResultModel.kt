/*
 * Enumerates eight face detection outcomes, covering oval position, distance, face count, closed
 * eyes and failure.
 */
package com.gallaza.gallazaSdk.camerasession.facecamerasession.ui.uiviewmodels

enum class FaceDetectionResultModel {
    FaceInsideOval,
    FaceOutsideOval,
    FaceNotDetected,
    FaceDetectionFailure,
    FaceTooFarAway,
    FaceTooClose,
    TooManyFaces,
    EyesClosed
}
