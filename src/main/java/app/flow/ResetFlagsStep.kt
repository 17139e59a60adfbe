/*
 * Clears the authentication request event and switches the view model's NFC reading, face camera,
 * camera session and document camera flags off.
 */
package app.flow

import events.Event
import app.gallaza.viewmodel.GallazaMainViewModel

/**
 * Resets the flow flags.
 */
internal class ResetFlagsStep(private val gallazaMainViewModel: GallazaMainViewModel) : ResetLoadingStep {

    override fun execute() {
        gallazaMainViewModel.authenticationRequestLiveData.value = Event(false)
        gallazaMainViewModel.setNfcReadingOpen(false)
        gallazaMainViewModel.setFaceCameraOpen(false)
        gallazaMainViewModel.setCameraSessionActive(false)
        gallazaMainViewModel.setDocumentCameraOpen(false)
    }
}
