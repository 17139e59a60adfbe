/*
 * Attaches a forever-observer to the view model's background flag. When the flag is true, the
 * session countdown starts. When it is false, the countdown is cancelled and checked for expiry.
 * An expired session with any of seven tagged capture or result fragments present, outside face
 * authentication, leads either to the post-background navigation command or to clearing the
 * save-fragments flag. A lifecycle observer on the activity removes the forever-observer on
 * ON_DESTROY, and that is its only removal.
 */
package app.flow

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer
import app.gallaza.viewmodel.GallazaMainViewModel
import com.gallaza.gallazaSdk.core.presentation.view.DIProvidingBaseActivity
import util.log.Logger

/**
 * When the app comes back from the background, checks whether session time has run out and, if so,
 * reacts to the open capture screens.
 */
internal class ResumeAfterBackgroundAction(
    private val activity: AppCompatActivity,
    private val gallazaMainViewModel: GallazaMainViewModel,
    private val supportFragmentManager: FragmentManager,
    private var removeFragmentsBySDKRequirementsUseCase: ResetLoadingStep,
    private val navigateAfterBackgroundEventUseCase: ActionCommand
) : ExecutableAction {

    private fun checkSessionTimeout() {
        // The countdown is cancelled before the remaining time is read. Because of the <=
        // comparison, exactly zero counts as expired, as does any negative value.
        gallazaMainViewModel.sessionCache.cancel()
        if (gallazaMainViewModel.sessionCache.getRemainingMillis() <= 0L) {
            navigateIfFragmentsOpen()
        }
    }

    private fun navigateIfFragmentsOpen() {
        // Fragments are found only by these exact tags on the supplied manager; a fragment added
        // under another tag is not counted.
        val documentsCameraSessionFragment =
            supportFragmentManager.findFragmentByTag("DocumentsCameraSessionFragment")
        val faceCameraSessionFragment =
            supportFragmentManager.findFragmentByTag("FACE_CAMERA_SESSION_FRAGMENT")
        val documentPhotoResultFragment =
            supportFragmentManager.findFragmentByTag("DOCUMENT_PHOTO_RESULT_FRAGMENT")
        val faceCameraResultFragment =
            supportFragmentManager.findFragmentByTag("FACE_CAMERA_RESULT_FRAGMENT")
        val confirmationScreenFragment =
            supportFragmentManager.findFragmentByTag("ConfirmationFragment")
        val faceAuthenticationFaceCameraFragment =
            supportFragmentManager.findFragmentByTag("FaceAuthenticationFaceCameraFragment")
        val faceAuthenticationIxsaVanFragment =
            supportFragmentManager.findFragmentByTag("FaceAuthenticationIxsaVanFragment")

        // Any single tag present is enough. If the settings mark face authentication, the whole
        // branch is skipped and nothing changes.
        if ((documentsCameraSessionFragment != null || faceCameraSessionFragment != null || documentPhotoResultFragment != null
            || faceCameraResultFragment != null || confirmationScreenFragment != null
            || faceAuthenticationFaceCameraFragment != null
            || faceAuthenticationIxsaVanFragment != null)
            && !gallazaMainViewModel.gallazaSettings.faceAuthenticationInitialization.isFaceAuthentication
        ) {
            // Navigation needs the liveness value to be exactly false. If the value is null or
            // true, or background navigation is blocked, control falls through to
            // setSaveFragments(false).
            if (gallazaMainViewModel.livenessCheckVisibleLiveData.value == false) {
                // The cast requires the activity to be a DIProvidingBaseActivity; any other
                // AppCompatActivity throws ClassCastException here.
                if (!(activity as DIProvidingBaseActivity).isBackgroundNavigationBlocked()) {
                    navigateAfterBackgroundEventUseCase.execute()
                    // Returning here skips setSaveFragments, so after a navigation the
                    // save-fragments flag keeps its previous value.
                    return
                }
            }
            gallazaMainViewModel.setSaveFragments(saveFragments = false)
        }
    }

    override fun execute() {
        // Only a non-null false event triggers the check, and each call adds another observer. It
        // hears the activity's stopped state too (the app in the background), until the activity
        // is destroyed.
        val observer = Observer<Boolean> { booleanEvent ->
            if (booleanEvent != null && !booleanEvent) {
               Logger.debug("onResumeCameraPreviewActivityFromLifecycleOwner")
                checkSessionTimeout()
            } else if (booleanEvent == true) {
                // The session countdown runs while the app is in the background.
                gallazaMainViewModel.sessionCache.start()
            }
        }
        // observeForever is not bound to any lifecycle. The ON_DESTROY removal registered below is
        // what ties this observer to the activity.
        gallazaMainViewModel.appInBackground().observeForever(observer)
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) gallazaMainViewModel.appInBackground().removeObserver(observer)
        })
    }
}
