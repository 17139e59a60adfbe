/*
 * Keeps one optional GallazaUserFlowHandler in a singleton and passes each user-flow event
 * straight to it. When no handler has been set, every event is dropped without error.
 */
package com.gallaza.gallazaSdk.CoreSdkInitialization

object GallazaUserFlowController {
    /**
     * Each setGallazaUserFlowHandler call overwrites this, so events reach only the latest
     * handler.
     */
    private var userFlowHandler: GallazaUserFlowHandler? = null

    @JvmStatic
    fun setGallazaUserFlowHandler(handler: GallazaUserFlowHandler) {
        userFlowHandler = handler
    }

    fun onDocumentSelected(documentType: String) {
        if (userFlowHandler != null) {
            userFlowHandler!!.onDocumentSelected(documentType)
        }
    }

    /**
     * Forwards to the handler's onCountrySelected, whose parameter is named as an issuing country
     * code.
     */
    fun onIssuingCountrySelected(issuingCountry: String) {
        if (userFlowHandler != null) {
            userFlowHandler!!.onCountrySelected(issuingCountry)
        }
    }

    fun onPhotoUploaded(
        photo: String,
        step: String,
    ) {
        if (userFlowHandler != null) {
            userFlowHandler!!.onPhotoUploaded(photo, step)
        }
    }

    fun onPhotosUploaded(documentsUploaded: Boolean) {
        if (userFlowHandler != null) {
            userFlowHandler!!.onPhotosUploaded(documentsUploaded)
        }
    }

    fun onProcessingStarted(processingStarted: Boolean) {
        if (userFlowHandler != null) {
            userFlowHandler!!.onProcessingStarted(processingStarted)
        }
    }
}
