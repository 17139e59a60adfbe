/*
 * Handles a back action in two steps. It first restarts to the identification session's initial
 * view if that fragment is not on the stack. It then asks the camera session how to handle back.
 */
package app.flow

import androidx.fragment.app.FragmentManager
import app.gallaza.viewmodel.GallazaMainViewModel
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.event.HandleBackActionFromCameraSessionEnum

internal class BackNavigationCommand(
    private val gallazaMainViewModel: GallazaMainViewModel,
    private val supportFragmentManager: FragmentManager,
    private val restartAndNavigateToIdentificationSessionInitialViewUseCase: RestartCommand,
    private val removeFragmentsBySDKRequirementsUseCase: ResetLoadingStep
) : ActionCommand {

    override fun execute() {
        if (supportFragmentManager.findFragmentByTag("IdentificationSessionInitialFragment") == null) {
            restartAndNavigateToIdentificationSessionInitialViewUseCase.execute()
        }

        // The back action use case is called here on every back press. Unless it answers CloseSDK,
        // the SDK-required fragments are removed and document capture is cancelled.
        if (gallazaMainViewModel.handleCameraSessionBackActionUseCase.execute() != HandleBackActionFromCameraSessionEnum.CloseSDK) {
            removeFragmentsBySDKRequirementsUseCase.execute()
            gallazaMainViewModel.cancelDocumentCapture()
        }
    }
}
