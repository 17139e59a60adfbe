/*
 * Clears the flow's screens so the view can be set up again; StateRestoreHandler runs a
 * ViewRestoreCommand like this one when a saved state exists. The generic SDK fragment-removal
 * step runs first. The navigator then removes each flow screen, from provider login through the
 * initial agreement.
 */
package app.flow

import androidx.fragment.app.FragmentManager
import identification.navigation2.FragmentNavigator

class FragmentStackResetCommand(
    private val removeFragmentsBySDKRequirementsUseCase: ResetLoadingStep,
    private val router: FragmentNavigator,
    private val supportFragmentManager: FragmentManager
) : ViewRestoreCommand {

    override fun execute() {
        // This generic removal runs before the screen-specific removals, which follow in the
        // listed order.
        removeFragmentsBySDKRequirementsUseCase.execute()

        router.removeProviderLogin(supportFragmentManager);
        router.removeProviderSelection(supportFragmentManager);
        router.removeMfaMethodSelection(supportFragmentManager);
        router.removeMfaGeneral(supportFragmentManager);
        router.removeMfaCaptchaMethod(supportFragmentManager);
        router.removeQuestionnaire(supportFragmentManager);
        router.removePrivacyPolicy(supportFragmentManager);
        router.removeDocumentSelection(supportFragmentManager);
        router.removeOnBoarding(supportFragmentManager);
        router.removeFaceCameraSession(supportFragmentManager);
        router.removeDocumentsCameraSession(supportFragmentManager);
        router.removeFaceCameraSession(supportFragmentManager);
        router.removeDocumentPhotoResult(supportFragmentManager);
        router.removeFaceCameraResult(supportFragmentManager);
        router.removeUploadPhoto(supportFragmentManager);
        router.removeInitialAgreement(supportFragmentManager);
    }
}
