/*
 * Abandons a liveness attempt and moves the flow on. It clears the in-progress flag and the
 * session disposables, then dismisses the alert. Finally it advances the current document past its
 * named steps and navigates.
 */
package app.liveness

import documenttype.Step2
import app.gallaza.viewmodel.GallazaMainViewModel
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step

internal class ResetFlowAction(
    private val gallazaMainViewModel: GallazaMainViewModel,
    private val livenessIdCheckAlertUseCase: LivenessAlert
) :
    Action {

    // Advances the document store once for every named step other than NFC and Urjanet, then navigates on
    private fun removeUnsupportedSteps() {
        // Throws if no current document is set.
        val documentStore = gallazaMainViewModel.currentDocumentStore.getCurrentDocument()!!
        val completedSteps = documentStore.getSteps()
            .filter {
                it.name != Step.NFC.jsonName &&
                        it.name != Step.URJANET.jsonName
            }
        // Only NamedStep entries advance the store, once each, and other step kinds are skipped.
        // For example, the steps [NamedStep A, NFC, NamedStep B] advance twice, because NFC is
        // filtered out by name.
        completedSteps.forEach {
            when (it) {
                is Step2.NamedStep -> documentStore.advance()
                else -> Unit
            }
        }
        gallazaMainViewModel.navigate()
    }

    override fun execute() {
        gallazaMainViewModel.setLivenessInProgress(false)
        gallazaMainViewModel.sessionDisposables.clear()
        livenessIdCheckAlertUseCase.dialog?.dismiss()
        removeUnsupportedSteps()
    }
}
