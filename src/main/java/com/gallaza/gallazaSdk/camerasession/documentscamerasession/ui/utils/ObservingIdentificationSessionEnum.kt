package com.gallaza.gallazaSdk.camerasession.documentscamerasession.ui.utils

    /**
     * Three observation modes; exhaustive when expressions must handle each one.
     */
    internal enum class ObservingIdentificationSessionEnum {
        REGULAR, RETAKE, ANALYZATION
    }
