/*
 * Enumerates two ways of taking a CameraX photo: with frames or with a picture.
 */
package com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model

enum class CameraXPhotoTakingType {
    WITH_FRAMES,
    WITH_PICTURE
}
