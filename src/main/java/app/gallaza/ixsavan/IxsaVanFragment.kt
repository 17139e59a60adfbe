/*
 * Shows a captured photo for confirmation and passes the accepted bitmap on to the main view
 * model. onCreate takes the main view model and its logging handler from the hosting
 * DIProvidingBaseActivity. onViewCreated then binds the activity-scoped cropping view model and
 * starts tracking the current step, after which observeCroppingResult and confirmPhoto can be
 * used. onDestroyView clears the activity's face capture callback, dismisses any dialogs and drops
 * queued handler work.
 */
package app.gallaza.ixsavan

import app.capture.BitmapWrapper
import documenttype.Step2
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.ViewModelProvider
import app.cropping.ButtonState
import app.cropping2.CameraCroppingViewModel
import app.gallaza.viewmodel.GallazaMainViewModel
import app.ui.instruction.GallazaDialogController
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.SkipAnalysisEnum
import com.gallaza.gallazaSdk.core.domain.models.GallazaUploadItem
import com.gallaza.gallazaSdk.core.presentation.view.DIProvidingBaseActivity
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import gallaza.camera.BaseCameraResultFragment
import util.log.Logger

open class IxsaVanFragment : BaseCameraResultFragment() {

    /**
     * Fetched from the activity's ViewModelProvider in onViewCreated, so fragments of the same
     * activity share this instance.
     */
    internal lateinit var cameraCroppingViewModel: CameraCroppingViewModel

    protected lateinit var retakeButton: View
    protected lateinit var nextButton: Button
    protected lateinit var imageViewResult: ImageView
    protected lateinit var backImage: ImageView
    /**
     * Assigned only by the observer in observeCurrentStep, so confirmPhoto throws
     * UninitializedPropertyAccessException if it runs before the first step is emitted.
     */
    protected lateinit var currentStep: Step2

    protected lateinit var gallazaMainViewModel: GallazaMainViewModel

    /**
     * Set once in onCreate; while it is null, the safe calls simply skip event logging.
     */
    protected var loggingUseCase: GallazaInternalLoggingHandlerUseCase? = null
        private set
    internal var cameraSession: GallazaDialogController? = null
    /**
     * Never created here; when set, onDestroyView removes every pending callback and message it
     * holds.
     */
    protected var handler: Handler? = null

    private fun observeCurrentStep() {
        gallazaMainViewModel.currentStep()
            .observe(viewLifecycleOwner) { step ->
                currentStep = step
            }
    }

    private fun updateButtonStates(buttonState: ButtonState?) {
        // A null state is ignored, so both buttons keep their previous enabled values.
        if (buttonState == null) return

        Logger.verbose("ixsaVan buttons state: $buttonState")

        retakeButton.isEnabled = buttonState.retakeButtonEnabled
        nextButton.isEnabled = buttonState.nextButtonEnabled
    }

    protected fun observeCroppingResult() {
        // Needs cameraCroppingViewModel and both buttons to be initialised first, so call it from
        // onViewCreated or later; the observer stops with the view lifecycle.
        cameraCroppingViewModel.stateStream.observe(viewLifecycleOwner) { state -> updateButtonStates(state) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        super.onCreate(savedInstanceState)
        Logger.debug("onCreateIxsaVan")

        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        gallazaMainViewModel = (activity as DIProvidingBaseActivity).mainViewModel
        loggingUseCase = gallazaMainViewModel.internalLoggingHandler
    }

    public override fun onDestroyView() {
        super.onDestroyView()
        Logger.error(IxsaVanFragment::class.java.simpleName)
        (activity as DIProvidingBaseActivity).faceCaptureCallback = null
        cameraSession?.dismissDialogs()
        // Drop any pending callbacks so they don't run after the view is gone.
        handler?.removeCallbacksAndMessages(null)

    }

    public override fun onPause() {
        super.onPause()
        Logger.debug("onPauseIxsaVan")
    }

    public override fun onResume() {
        super.onResume()
        Logger.debug("onResumeIxsaVan")
    }

    public override fun onStart() {
        super.onStart()
        Logger.debug("onStartIxsaVan")
    }

    public override fun onStop() {
        super.onStop()
        Logger.debug("onStopIxsaVan")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cameraCroppingViewModel = ViewModelProvider(requireActivity()).get(CameraCroppingViewModel::class.java)
        observeCurrentStep()
    }

    protected fun confirmPhoto(
        bitmap: BitmapWrapper,
        isImageUploaded: Boolean,
        skipAnalysisEnum: SkipAnalysisEnum,
        idLiveBundle: String?
    ){
        // If the wrapper holds no image, the method returns before any logging or upload, so an
        // empty preview or result is never submitted.
        when(bitmap) {
            is BitmapWrapper.PreviewStep -> if (bitmap.image == null) return
            is BitmapWrapper.ResultStep -> if (bitmap.photo == null) return
        }

        loggingUseCase?.logEvent(GallazaLoggingTypeEnum.CAMERASESSION.tag, "confirmButtonPressed - " + currentStep.name)
        Logger.verbose("nextButton pressed ixsaVan")

        // Wraps the bitmap with its uploaded flag and hands it over together with the
        // skip-analysis choice and the optional bundle id.
        gallazaMainViewModel.onPhotoTaken(
            GallazaUploadItem.BitmapUpload(
                bitmap,
                isImageUploaded
            )
            ,
            skipAnalysisEnum,
            idLiveBundle
        )
    }
}
