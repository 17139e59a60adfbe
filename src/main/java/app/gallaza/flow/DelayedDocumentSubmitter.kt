/*
 * Passes a ready document on to the main view model's selection. When the Zoom ID check is used,
 * it selects the document at once. Otherwise it posts the selection to the main looper after 300
 * ms and clears the cropping result.
 */
package app.gallaza.flow

import android.os.Handler
import android.os.Looper
import app.cropping2.CameraCroppingViewModel
import documenttype.FlowState
import app.gallaza.viewmodel.GallazaMainViewModel

internal class DelayedDocumentSubmitter(
    private val gallazaMainViewModel: GallazaMainViewModel,
    private val cameraCroppingViewModel: CameraCroppingViewModel
) : DocumentListener {

    override fun onDocumentReady(document: FlowState) {
        // If ZoomIdCheckUseCase is used, the document is selected without delay
        if (gallazaMainViewModel.flowSettingsStore!!.isZoomIdCheckUsed()) {
            gallazaMainViewModel.selectDocument(document)
            return
        }
        // Posting to the main looper runs the submission on the main thread, whatever thread
        // called this.
        Handler(Looper.getMainLooper()).postDelayed({
            submitDocument(document)
        }, DELAY_MILLIS.toLong())
    }

    private fun submitDocument(document: FlowState) {
        gallazaMainViewModel.selectDocument(document)
        // The cropping result is cleared only after the document has been selected.
        cameraCroppingViewModel.clearResult()
    }

    private companion object {
        private const val DELAY_MILLIS = 300
    }
}
