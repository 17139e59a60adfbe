/*
 * Checks that the user-flow controller forwards each flow event to the handler set last, in call
 * order. RecordingHandler turns each callback into a short tagged string, so one list equality
 * checks the events, their arguments and their order. A second handler shows that setting a new
 * handler replaces the old one.
 */
package com.gallaza.gallazaSdk.CoreSdkInitialization

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GallazaUserFlowControllerTest {

    /**
     * Records only a photo's step, not its content, so the list stays short.
     */
    private class RecordingHandler : GallazaUserFlowHandler {
        val events = mutableListOf<String>()
        override fun onDocumentSelected(documentType: String) { events += "document:$documentType" }
        override fun onCountrySelected(issuingCountryCode: String) { events += "country:$issuingCountryCode" }
        override fun onPhotoUploaded(photo: String, step: String) { events += "photo:$step" }
        override fun onPhotosUploaded(photosUploaded: Boolean) { events += "photos:$photosUploaded" }
        override fun onProcessingStarted(processingStarted: Boolean) { events += "processing:$processingStarted" }
    }

    @Test
    fun eventsReachTheLatestHandlerInOrder() {
        val replaced = RecordingHandler()
        val handler = RecordingHandler()
        GallazaUserFlowController.setGallazaUserFlowHandler(replaced)
        // The second set replaces the first, so from here on only handler should hear events.
        GallazaUserFlowController.setGallazaUserFlowHandler(handler)

        GallazaUserFlowController.onDocumentSelected("PASSPORT")
        GallazaUserFlowController.onIssuingCountrySelected("LT")
        // The photo string is passed through unread, and only its step is checked.
        GallazaUserFlowController.onPhotoUploaded("aGVsbG8=", "LIVENESS")
        GallazaUserFlowController.onPhotosUploaded(true)
        GallazaUserFlowController.onProcessingStarted(true)

        assertEquals(
            listOf("document:PASSPORT", "country:LT", "photo:LIVENESS", "photos:true", "processing:true"),
            handler.events,
        )
        // The replaced handler heard nothing at all.
        assertEquals(emptyList<String>(), replaced.events)
    }
}
