/*
 * Runs the navigation command first. It then cancels document capture only when a flow settings
 * store exists and reports that document selection is not skipped. With a null store, nothing is
 * cancelled.
 */
package app.flow

import app.gallaza.viewmodel.GallazaMainViewModel

internal class NavigateToDocumentSelectionAction(
    private val gallazaMainViewModel: GallazaMainViewModel,
    private val navigateToDocumentSelectionViewUseCase: IdentificationResultCommand
) : ExecutableTask {

    override fun execute() {
        navigateToDocumentSelectionViewUseCase.execute()
        gallazaMainViewModel.flowSettingsStore?.takeIf {
            !it.isDocumentSelectionSkipped()
        }?.also {
            gallazaMainViewModel.cancelDocumentCapture()
        }
    }
}
