package com.gallaza.gallazaSdk.camerasession.documentscamerasession.ui.utils

/**
 * New constants break exhaustive when expressions over this type until handled.
 */
internal enum class BackgroundCameraLibraryEnum {
    CAMERAX,
    FOTOAPPARAT
}
