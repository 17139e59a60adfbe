package com.gallaza.gallazaSdk.CoreSdkInitialization

/**
 * Receives user-flow events from GallazaUserFlowController; no method returns a value.
 */
interface GallazaUserFlowHandler {
    fun onDocumentSelected(documentType: String)

    fun onCountrySelected(issuingCountryCode: String)

    fun onPhotoUploaded(
        photo: String,
        step: String,
    )

    fun onPhotosUploaded(photosUploaded: Boolean)

    fun onProcessingStarted(processingStarted: Boolean)
}
