package app.flow

import events.Event
import app.gallaza.viewmodel.GallazaMainViewModel

/**
 * Resets the flow flags.
 */
class ResetFlagsStep(private val gallazaMainViewModel: GallazaMainViewModel) : ResetLoadingStep {

    /**
     * Sets value directly rather than posting, so this must run on the main thread.
     */
    override fun execute() {
        gallazaMainViewModel.authenticationRequestLiveData.value = Event(false)
        gallazaMainViewModel.setNfcFlag(false)
        gallazaMainViewModel.setFaceAuthFlag(false)
        gallazaMainViewModel.setDocumentSessionActive(false)
        gallazaMainViewModel.setCameraVisible(false)
    }
}
