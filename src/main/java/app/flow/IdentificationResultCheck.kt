package app.flow

import app.gallaza.viewmodel.GallazaMainViewModel
import events.Event

/**
 * Continues with the first available document type when document selection is skipped,
 * otherwise triggers the retake flow
 */
internal class IdentificationResultCheck(
    private val gallazaMainViewModel: GallazaMainViewModel
) : IdentificationResultCommand {

    override fun execute() {
        val flowSettings = gallazaMainViewModel.flowSettingsStore
        // Null settings give null here, so neither branch runs.
        val documentSelectionSkipped = flowSettings?.isDocumentSelectionSkipped()

        if (documentSelectionSkipped == true) {
            // Precondition: availableDocumentTypes is non-empty, otherwise index 0 throws.
            gallazaMainViewModel.selectDocument(gallazaMainViewModel.flowSettingsStore!!.availableDocumentTypes[0])
        } else if (documentSelectionSkipped == false) {
            gallazaMainViewModel.retakeFlowLiveData.setValue(Event(true))
        }
    }
}
