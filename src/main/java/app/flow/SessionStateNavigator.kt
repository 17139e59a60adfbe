/*
 * Chooses a reaction from the fragments currently registered by tag, checking groups in a fixed
 * priority. Capture, NFC and result screens open the restart dialog. Splash or suspected-results
 * screens do nothing. The initial session, provider selection and login screens open the close-app
 * dialog. With none of these present, the issuing-country navigator picks a target, and the
 * matching view-model flag or LiveData event is set, with the close-app dialog as fallback. A null
 * navigator makes the whole call a no-op.
 */
package app.flow

import androidx.fragment.app.FragmentManager
import app.gallaza.viewmodel.GallazaMainViewModel
import com.gallaza.gallazaSdk.navigation.domain.models.NavigationFromDocumentSelectionEnum
import events.Event

internal class SessionStateNavigator(
    private val gallazaMainViewModel: GallazaMainViewModel,
    private val supportFragmentManager: FragmentManager,
    private val restartAuthenticationDialogUseCase: LifecycleCommand,
    private val closeAppAlertDialogUseCase: Command
) : CallbackCommand {

    override fun execute() {
        val nfcReadingFragment = supportFragmentManager.findFragmentByTag("NFCReadingFragment")
        val cameraPreviewActivity = supportFragmentManager.findFragmentByTag("DocumentsCameraSessionFragment")
        val splashScreenFragment = supportFragmentManager.findFragmentByTag("SplashScreenFragment")
        val documentPhotoResultFragment = supportFragmentManager.findFragmentByTag("DOCUMENT_PHOTO_RESULT_FRAGMENT")
        val faceCameraResultFragment = supportFragmentManager.findFragmentByTag("FACE_CAMERA_RESULT_FRAGMENT")
        val faceCameraSessionFragment = supportFragmentManager.findFragmentByTag("FACE_CAMERA_SESSION_FRAGMENT")
        val identificationSessionInitialFragment = supportFragmentManager.findFragmentByTag("IdentificationSessionInitialFragment")
        val providerSelectionFragment = supportFragmentManager.findFragmentByTag("ProviderSelectionFragment")
        val providerLoginFragment = supportFragmentManager.findFragmentByTag("ProviderLoginFragment")
        val suspectedResultsFragment = supportFragmentManager.findFragmentByTag("SuspectedResultsFragment")

        // The first matching branch wins when several tagged fragments coexist. For example, a
        // splash fragment together with a face camera session fragment opens the restart dialog,
        // not nothing.
        when {
            nfcReadingFragment != null || documentPhotoResultFragment != null || faceCameraResultFragment != null ||
                faceCameraSessionFragment != null || cameraPreviewActivity != null -> {
                restartAuthenticationDialogUseCase.execute()
            }
            splashScreenFragment != null || suspectedResultsFragment != null -> {
                // No action needed
            }
            identificationSessionInitialFragment != null || providerSelectionFragment != null || providerLoginFragment != null -> {
                closeAppAlertDialogUseCase.execute()
            }
            else -> {
                if (gallazaMainViewModel.issuingCountryNavigator == null) return
                when (gallazaMainViewModel.issuingCountryNavigator!!.navigate()) {
                    NavigationFromDocumentSelectionEnum.NavigateToCountrySelection -> {
                        gallazaMainViewModel.setInitialAgreementFlag(true)
                    }
                    NavigationFromDocumentSelectionEnum.NavigateToProviderSelection -> {
                        // Assigning value on a MutableLiveData uses setValue, which must be called
                        // on the main thread.
                        gallazaMainViewModel.documentAngleVisibleLiveData.value = Event(true)
                    }
                    NavigationFromDocumentSelectionEnum.NavigateToQuestionnaire -> {
                        gallazaMainViewModel.pendingUploadLiveData.value = Event(true)
                    }
                    else -> {
                        closeAppAlertDialogUseCase.execute()
                    }
                }
            }
        }
    }
}
