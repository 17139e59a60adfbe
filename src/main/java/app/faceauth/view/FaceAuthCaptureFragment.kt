/*
 * Runs the face-authentication capture step on top of IxsaVanFragmentV2, and only when the
 * face-authentication initialization flag enables external capture. In proceedWithoutAnalysis, the
 * fragment clears the cropping state, cancels queued handler work and shows a blocking loading
 * dialog. It then hands the captured bitmap to gallazaMainViewModel for preparation, and passes
 * the resulting photo path to verifyFaceMatch. The view model comes from the hosting
 * FaceAuthenticationActivity in onViewCreated, so every override that touches it depends on that
 * call having run first.
 */
package app.faceauth.view

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.capture.BitmapWrapper
import com.gallaza.gallazaSdk.faceauthentication.domain.models.FaceAuthenticationMethod
import com.gallaza.gallazaSdk.faceauthentication.view.FaceAuthenticationActivity
import events.Event
import ixsavan.IxsaVanFragmentV2
import res.R
import documenttype.Step2
import gallaza.faceauth.viewmodel.FaceAuthViewModel

class FaceAuthCaptureFragment : IxsaVanFragmentV2() {

    /**
     * Assigned in onViewCreated from the activity's onboardingConfig; any earlier access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var faceAuthenticationViewModel: FaceAuthViewModel
    private var loadingDialog: AlertDialog? = null

    private fun showLoadingDialog() {
        // Skips creating a second dialog while one is visible; a dismissed dialog is replaced by a
        // new one.
        if (loadingDialog?.isShowing == true) return

        val builder = AlertDialog.Builder(requireContext(), R.style.LoadingDialogTheme)
        val dialogView = layoutInflater.inflate(R.layout.layout_faceauth_loading_dialog, null)
        builder.setView(dialogView)

        loadingDialog = builder.create()
        // Not cancelable, so back or outside taps cannot close it while verification runs; in this
        // class only onDestroyView dismisses it.
        loadingDialog?.setCancelable(false)
        loadingDialog?.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes the dialog with the view so its window does not outlive the fragment's view.
        loadingDialog?.dismiss()
    }

    override fun isExternalCaptureEnabled(): Boolean {
        return gallazaMainViewModel.gallazaSettings.faceAuthenticationInitialization.isFaceAuthentication
    }

    override fun proceedWithoutAnalysis() {
        cameraCroppingViewModel.encodedFrameState.value = null
        cameraCroppingViewModel.croppingResultFlow.value = null

        // Passing null removes every pending callback and message on this handler, so delayed work
        // queued earlier cannot run after the capture.
        handler?.removeCallbacksAndMessages(null)
        showLoadingDialog()

        val bitmapPhoto = baseCameraResultViewModel.captureResult

        // With no capture result the fragment falls back to retakePhoto(null) instead of starting
        // verification.
        bitmapPhoto?.let {
            gallazaMainViewModel.preparePhotoForFaceAuthentication(
                BitmapWrapper.ResultStep(
                    it
                )
            ) { photoPath ->
                faceAuthenticationViewModel.verifyFaceMatch(
                    activity as FaceAuthenticationActivity,
                    photoPath, cameraCroppingViewModel.encodedFrame
                )
            }
        } ?: run {
            retakePhoto(null)
        }
    }

    override fun resetSessionState() {
        faceAuthenticationViewModel.redirectEvents.value = Event(false)
    }

    override fun executeMainActivityAction() {
        val baseSettings =
            gallazaMainViewModel.gallazaSettings.faceAuthenticationInitialization.gallazaFaceAuthUISettings

        // When onboarding is skipped and the method is FACE_MATCHING, the activity's event handler
        // runs directly; any other combination, such as FACE_MATCHING without skip, posts an
        // onboarding event instead.
        if (baseSettings.skipOnBoardingView &&
            faceAuthenticationViewModel.faceAuthenticationInfoStore.authMethod == FaceAuthenticationMethod.FACE_MATCHING
        ) {
            (activity as FaceAuthenticationActivity).eventHandler.execute()
        } else {
            faceAuthenticationViewModel.onboardingEvents.value = Event(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        faceAuthenticationViewModel =
            (activity as FaceAuthenticationActivity).onboardingConfig

        currentStep = Step2.NamedStep("FACE")

        val baseSettings =
            gallazaMainViewModel.gallazaSettings.faceAuthenticationInitialization.gallazaFaceAuthUISettings

        // This is the same condition as executeMainActivityAction; here it only swaps the back
        // icon to the white variant.
        if (baseSettings.skipOnBoardingView &&
            faceAuthenticationViewModel.faceAuthenticationInfoStore.authMethod == FaceAuthenticationMethod.FACE_MATCHING
        ) {
            backImage.setImageResource(R.drawable.ic_backsub_white)
        }
    }
}
