/*
 * Shows a captured document photo result and drives what happens after the user confirms or
 * retakes it. Setup runs in two stages: onCreate fetches the activity-scoped liveness and main
 * view models, and onViewCreated takes the cropping view model and starts tracking the current
 * step, which the logging calls read. submitDocumentPhoto hands a PDF or bitmap upload to the main
 * view model and may start observing liveness state at the same time; handleEnrollmentResult and
 * onLivenessResult then pass that state on to the activity's result listener. The cameraReady flag
 * in baseCameraResultViewModel blocks repeat submits, restarts liveness observing after a restore,
 * and is cleared when enrollment fails.
 */
package app.document

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.R
import app.capture.BitmapWrapper
import gallaza.camera.BaseCameraResultFragment
import app.camera.state.PhotoValidationStepType
import app.camera.state.ValidationOutcome
import app.cropping.ButtonState
import app.cropping2.CameraCroppingViewModel
import errors.ErrorMessageResources
import events.Event
import events.EventObserver
import events.observeEvent
import liveness.LivenessSessionResponseState
import livenessstate.LivenessSessionResult
import app.photoresult.PhotoResultHolder
import app.sdk.mapping.PhotoErrorParser
import facetecui.FaceTecStatusHelper
import documenttype.Step2
import app.ui.instruction.GallazaDialogController
import app.gallaza.viewmodel.GallazaMainViewModel
import com.facetec.sdk.FaceTecSessionStatus
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaError
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.SkipAnalysisEnum
import com.gallaza.gallazaSdk.core.domain.models.GallazaUploadItem
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import liveness.LivenessViewModel
import liveness2.LivenessStateListener
import util.log.Logger

/**
 * Open so subclasses can override resetDocumentPhoto; as a LivenessStateListener it receives
 * liveness outcomes through onLivenessResult.
 */
open class DocumentPhotoResultFragment : BaseCameraResultFragment(), LivenessStateListener {

    /**
     * Set only by the observer in observeCurrentStep, so reading its name in resetDocumentPhoto or
     * submitDocumentPhoto before the LiveData has delivered a value throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var currentStep: Step2

    private var alertDialog: AlertDialog? = null

    protected lateinit var gallazaMainViewModel: GallazaMainViewModel
    /**
     * Assigned in onViewCreated, so observeDocumentPhotoResult must not run before the view
     * exists.
     */
    internal lateinit var cameraCroppingViewModel: CameraCroppingViewModel

    internal var photoResultHolder: PhotoResultHolder? = null

    /**
     * Read only in onDestroy, where its dialogs are dismissed; a null value skips that step.
     */
    internal var cameraSession: GallazaDialogController? = null

    private lateinit var livenessesViewModel: LivenessViewModel

    /**
     * These views are not assigned here and must be set before a button state arrives, or
     * handleDocumentPhotoState throws.
     */
    protected lateinit var retakeButton: View
    protected lateinit var nextButton: Button
    protected lateinit var backImage: ImageView

    /**
     * Null means the retake and confirm events are simply not logged.
     */
    private var loggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase? = null

    private fun observeCurrentStep() {
        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed.
        gallazaMainViewModel.currentStep().observe(viewLifecycleOwner, Observer {
            currentStep = it
        })
    }


    private fun showErrorDialog() {
        val builder = AlertDialog.Builder(requireActivity(), R.style.alert_dialog_theme)
        builder.setTitle(resources.getString(R.string.RegularIDsFrontLed_CardNeitherSupported_title))
        builder.setMessage(resources.getString(R.string.RegularIDsFrontLed_CardNeitherSupported_body))
        builder.setPositiveButton(android.R.string.ok) { dialog, which ->
            onRetakeConfirmed(dialog, which)
        }
        alertDialog = builder.create()
        alertDialog?.show()
        // The dialog cannot be dismissed by back or outside taps, so OK, which dismisses it and
        // retakes the photo, is the only exit.
        alertDialog?.setCancelable(false)
        // The positive button is only available once the dialog has been shown, so the color is
        // applied after show().
        alertDialog?.getButton(DialogInterface.BUTTON_POSITIVE)
            ?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.accent))
    }

    /**
     * Runs on every onResume and cancels through the activity's result listener.
     */
    private fun stopLivenessSession() {
        (activity as GallazaMainActivity).resultListener?.onCancel()
    }

    private fun startLivenessObserving() {
        // The camera session is marked inactive before liveness states start arriving.
        gallazaMainViewModel.setCameraSessionActive(false)
        livenessesViewModel.getStateLiveData().observe(viewLifecycleOwner) { result ->
            handleEnrollmentResult(result)
        }
    }

    /**
     * Loading starts the listener's loading UI, Initialized binds the listener to the view
     * lifecycle with this fragment as its LivenessStateListener, Failure posts a default error,
     * and any other state is ignored.
     */
    private fun handleEnrollmentResult(response: LivenessSessionResult) {
        if (response == LivenessSessionResult.Loading) {
            (activity as GallazaMainActivity).resultListener?.onLoadingStarted()
        } else if (response is LivenessSessionResult.Initialized) {
            (activity as? GallazaMainActivity)?.resultListener?.bindLifecycle(viewLifecycleOwner, this)
        } else if (response is LivenessSessionResult.Failure) {
            // requireActivity() below throws when the fragment is detached, so the error is
            // skipped in that case.
            if (activity != null) {
                gallazaMainViewModel.showGallazaError(
                    GallazaError(
                        GallazaErrorResponse(
                            ErrorMessageResources.defaultErrorIdentifier(),
                            ErrorMessageResources.errorMessage(requireActivity(), ErrorMessageResources.defaultErrorIdentifier()),
                        ),
                        terminateWithoutWaitingResult = true,
                        1200,
                    ),
                )
            }
        }
    }


    private fun handleDocumentPhotoState(buttonState: ButtonState?) {
        // A null state from the stream changes nothing.
        buttonState ?: return

        retakeButton.isEnabled = buttonState.retakeButtonEnabled
        // The next button's enabled flag is updated only when its alpha is not exactly 0.4f; for
        // example, with alpha 1.0 and nextButtonEnabled false the button is disabled, while with
        // alpha 0.4f it keeps its current state.
        if (nextButton.alpha != 0.4f) {
            nextButton.isEnabled = buttonState.nextButtonEnabled
        }
        Logger.verbose("documentPhotoResult buttons state: $buttonState")
    }


    private fun onRetakeConfirmed(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        retakeDocumentPhoto()
    }

    /**
     * Each state emitted by the cropping view model is applied to the retake and next buttons.
     */
    protected fun observeDocumentPhotoResult() {
        cameraCroppingViewModel.stateStream.observe(viewLifecycleOwner) {
            handleDocumentPhotoState(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so it is in effect before this fragment inflates any views;
        // the setting is process-wide.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        super.onCreate(savedInstanceState)
        Logger.debug("onCreateDocumentPhotoResult")

        // Scoped to the activity, so the same instance is shared with other fragments of that
        // activity.
        livenessesViewModel = ViewModelProvider(requireActivity()).get(LivenessViewModel::class.java)

        // The host must be GallazaMainActivity; any other host makes this cast throw.
        gallazaMainViewModel = (activity as GallazaMainActivity).mainViewModel
        loggingHandlerUseCase = gallazaMainViewModel.internalLoggingHandler
    }

    fun observeLivenessStart() {
        // The event is consumed once, and only a true value starts liveness observing.
        observeEvent(
            gallazaMainViewModel.openLivenessCheck(),
            viewLifecycleOwner,
            EventObserver { navigate ->
                if (navigate) {
                    startLivenessObserving()
                }
            },
        )
    }

    protected fun retakeDocumentPhoto() {
        // For liveness documents the camera session is switched back on, undoing the switch-off
        // done when the photo was submitted; a null flowDataStore counts as false.
        if (gallazaMainViewModel.flowDataStore
                ?.isZoomLivenessDocument(gallazaMainViewModel.currentDocumentStore.getCurrentDocument()) == true
        ) {
            gallazaMainViewModel.setCameraSessionActive(true)
        }

        resetDocumentPhoto()

        // Raised only after the reset, so observers see the photo state already cleared.
        gallazaMainViewModel.setRetakeButtonPressed(true)
    }

    /**
     * Clearing capturedBitmap and photoUri makes the guards in submitDocumentPhoto reject a
     * confirm with no image until a new photo is taken.
     */
    protected open fun resetDocumentPhoto() {
        loggingHandlerUseCase?.logEvent(
            GallazaLoggingTypeEnum.CAMERASESSION.tag,
            "retakeButtonPressed - ${currentStep.name}",
        )

        gallazaMainViewModel.setShowImageLayoutVisibility(false)
        gallazaMainViewModel.setImageAvailable(true)

        // Pushes a false authentication request as a one-time Event.
        gallazaMainViewModel.authenticationRequestLiveData.value = Event(false)

        baseCameraResultViewModel.capturedBitmap = null
        baseCameraResultViewModel.photoUri = null
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.debug("onDestroyDocumentPhotoResult")
        // Dismisses any dialogs still open from the camera session.
        cameraSession?.dismissDialogs()
    }

    override fun onDestroyView() {
        (activity as GallazaMainActivity).resultListener?.onFinished()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        Logger.debug("onPauseDocumentPhotoResult")
    }

    override fun onResume() {
        super.onResume()
        Logger.debug("onResumeDocumentPhotoResult")
        stopLivenessSession()
        // cameraReady is true only after a submit has started liveness and no failure has cleared
        // it; in that case the listener shows the context-switch message on return.
        if (baseCameraResultViewModel.cameraReady) {
            (activity as GallazaMainActivity).resultListener?.showMessage(
                FaceTecStatusHelper.messageResId(FaceTecSessionStatus.CONTEXT_SWITCH),
            )
        }
    }

    override fun onStart() {
        super.onStart()
        Logger.debug("onStartDocumentPhotoResult")
    }

    override fun onStop() {
        super.onStop()
        Logger.debug("onStopDocumentPhotoResult")
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        cameraCroppingViewModel = (activity as GallazaMainActivity).documentViewModel
        observeCurrentStep()

        // A non-null bundle means the fragment was recreated; the old view's liveness observer is
        // gone, so it is attached again if liveness had already started.
        savedInstanceState?.let {
            if (baseCameraResultViewModel.cameraReady) {
                startLivenessObserving()
            }
        }
    }

    protected fun submitDocumentPhoto(
        bitmap: BitmapWrapper,
        isImageUploaded: Boolean,
        skipAnalysisEnum: SkipAnalysisEnum,
    ) {
        // With no image in the wrapper and no picked file, there is nothing to upload; for
        // example, a PreviewStep whose image is null and photoUri null returns here.
        if (bitmap is BitmapWrapper.PreviewStep && bitmap.image == null && baseCameraResultViewModel.photoUri == null) {
            return
        }
        if (bitmap is BitmapWrapper.ResultStep && bitmap.photo == null && baseCameraResultViewModel.photoUri == null) {
            return
        }

        // A true cameraReady means a submit has already started liveness, so repeated taps are
        // ignored.
        if (baseCameraResultViewModel.cameraReady) {
            return
        }

        loggingHandlerUseCase?.logEvent(
            GallazaLoggingTypeEnum.CAMERASESSION.tag, "confirmButtonPressed - ${currentStep.name}",
        )

        Logger.verbose("nextButton pressed documentPhotoResult")

        // Liveness starts together with the upload when the document flow requires it
        if (gallazaMainViewModel.flowDataStore
                ?.isZoomLivenessDocument(gallazaMainViewModel.currentDocumentStore.getCurrentDocument()) == true &&
            skipAnalysisEnum != SkipAnalysisEnum.NotSkip &&
            gallazaMainViewModel.flowDataStore?.isMultipleStaticOnboardingView()?.not() == true
        ) {
            // cameraReady is set before observing starts so that a second confirm returns early at
            // the check above.
            baseCameraResultViewModel.cameraReady = true
            gallazaMainViewModel.setCameraSessionActive(false)
            startLivenessObserving()
        }

        // A picked file takes priority over the bitmap and is sent as a base64 PDF.
        if (baseCameraResultViewModel.photoUri != null) {
            val base64FileData =
                gallazaMainViewModel.internalStorageManager.encodeToBase64(baseCameraResultViewModel.photoUri!!)
            if (base64FileData != null) {
                gallazaMainViewModel.onPhotoTaken(
                    GallazaUploadItem.PdfUpload(pdf = base64FileData),
                    skipAnalysisEnum = when (skipAnalysisEnum) {
                        // Only Success is passed through for PDFs; any other value, such as a skip
                        // value other than Success, becomes NotSkip.
                        SkipAnalysisEnum.Success -> skipAnalysisEnum
                        else -> SkipAnalysisEnum.NotSkip
                    },
                    null,
                )
            } else {
                // When the file cannot be encoded, no upload is made and the user is offered a
                // retake.
                showErrorDialog()
            }
        } else {
            // Bitmap uploads pass skipAnalysisEnum through unchanged.
            gallazaMainViewModel.onPhotoTaken(
                GallazaUploadItem.BitmapUpload(
                    bitmap,
                    isImageUploaded,
                ),
                skipAnalysisEnum = skipAnalysisEnum,
                null,
            )
        }
    }

    override fun onLivenessResult(livenessSessionResponseState: LivenessSessionResponseState) {
        // Success shows the result message; Idle does nothing; Timeout cancels and then retries
        // through the listener.
        when (livenessSessionResponseState) {
            is LivenessSessionResponseState.LivenessSessionSuccess -> {
                (activity as? GallazaMainActivity)?.resultListener?.showMessage(livenessSessionResponseState.messageRes)
            }

            is LivenessSessionResponseState.LivenessSessionFailure -> {
                (activity as? GallazaMainActivity)?.resultListener?.onRetry()
                // The listener is always told to retry, but an error is posted only when a
                // response exists and success is exactly false; a null success posts nothing.
                val enrollmentResponse = livenessSessionResponseState.response
                if (enrollmentResponse != null && enrollmentResponse.success == false) {
                    // Clearing cameraReady lets the user confirm again, and the failure is tagged
                    // as a liveness step for the error handling.
                    baseCameraResultViewModel.cameraReady = false
                    gallazaMainViewModel.photoUploadError().value = ValidationOutcome.Failure(
                        enrollmentResponse.errorMessage,
                        enrollmentResponse.canContinue,
                        enrollmentResponse.canRetry,
                        PhotoErrorParser.parseErrorIdentifier(enrollmentResponse.errorIdentifier),
                        PhotoValidationStepType.Liveness,
                    )
                }
            }

            is LivenessSessionResponseState.LivenessSessionIdle -> {
            }

            is LivenessSessionResponseState.LivenessSessionTimeout -> {
                (activity as? GallazaMainActivity)?.resultListener?.onCancel()
                (activity as? GallazaMainActivity)?.resultListener?.onRetry()
            }
        }
    }
}
