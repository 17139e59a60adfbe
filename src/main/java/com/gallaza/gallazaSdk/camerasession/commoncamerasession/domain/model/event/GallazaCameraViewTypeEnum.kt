/*
 * Internal enum of two camera view types, with or without a rectangle.
 */
package com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.event

internal enum class GallazaCameraViewTypeEnum {
    WithRectangle, WithoutRectangle
}
