/*
 * Enumerates four corners and a center, plus capture and two timeout outcomes.
 */
package com.gallaza.gallazaSdk.camerasession.documentscamerasession.documentangledetection.domain.models

enum class DocumentAngleDetectionModelEnum {
    BOTTOM_LEFT, BOTTOM_RIGHT, TOP_RIGHT, TOP_LEFT, CENTER, CAPTURE, MODEL_TIME_OUT, SESSION_TIME_OUT
}
