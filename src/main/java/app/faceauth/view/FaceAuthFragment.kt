/*
 * Drives the live face camera for face authentication on top of FaceCameraSessionFragment. When
 * the face-authentication flag is set, the preview is started through cameraCroppingViewModel with
 * a FaceDetectionHandler and base camera binding is skipped; otherwise the base class binds the
 * camera. onViewCreated takes the view model from the host FaceAuthenticationActivity, registers
 * the face-auth config and instructions, starts detection, and may add a clickable overlay and a
 * logo. Each capture lays a snapshot over the preview and shows a blocking dialog. The photo then
 * goes to face matching while matching is enabled and not yet done, or to the base class
 * otherwise.
 */
package app.faceauth.view

import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.view.ViewCompat
import cameralibrary.CameraLibrary
import app.capture.BitmapWrapper
import app.capture.CameraPhoto
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.core.presentation.view.GallazaActivity
import com.gallaza.gallazaSdk.faceauthentication.domain.models.FaceAuthenticationMethod
import com.gallaza.gallazaSdk.faceauthentication.view.FaceAuthenticationActivity
import detection.FaceDetectionHandler
import b1.DisplayUtils
import events.Event
import face.camera.FaceCameraSessionFragment
import app.ui.instruction.InstructionVideoController
import res.R
import documenttype.Step2
import gallaza.faceauth.viewmodel.FaceAuthViewModel

class FaceAuthFragment : FaceCameraSessionFragment() {

    /**
     * Assigned in onViewCreated; any call that reaches it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var faceAuthenticationViewModel: FaceAuthViewModel
    /**
     * Looked up only when onboarding is skipped under FACE_MATCHING, and stays null otherwise.
     */
    private var overlayImage: ImageView? = null

    private var loadingDialog: AlertDialog? = null


    /**
     * The clicked view is not used; a click only posts a loading event.
     */
    private fun onOverlayClicked(captureFaceView: View) {
        faceAuthenticationViewModel.loadingEvents.value = Event(true)
    }

    private fun onCameraError(error: Exception) {
        handleError(error)
    }


    private fun addPreviewOverlay() {
        // Copies previewView's current bitmap and layout params into a new ImageView, then adds it
        // as a child over the preview; each call adds another one.
        val bitmapImageView = ImageView(context).apply {
            setImageBitmap(previewView?.bitmap)
            layoutParams = previewView?.layoutParams
        }

        previewView?.addView(bitmapImageView)
    }

    private fun showLoadingDialog() {
        // Skips creating a second dialog while one is visible, so repeated captureFace calls reuse
        // the one already shown.
        if (loadingDialog?.isShowing == true) return

        val builder = AlertDialog.Builder(requireContext(), R.style.LoadingDialogTheme)
        val dialogView = layoutInflater.inflate(R.layout.layout_faceauth_loading_dialog, null)
        builder.setView(dialogView)

        loadingDialog = builder.create()
        loadingDialog?.setCancelable(false)
        loadingDialog?.show()
    }

    private fun onStartRequested() {
        val baseSettings = gallazaMainViewModel.gallazaSettings.faceAuthenticationInitialization.gallazaFaceAuthUISettings

        // Shares its condition with executeMainActivityAction, but delivers the result through
        // callbacksDeliveryUseCase; it runs when the camera error dialog is dismissed.
        if (baseSettings.skipOnBoardingView &&
            faceAuthenticationViewModel.faceAuthenticationInfoStore.authMethod == FaceAuthenticationMethod.FACE_MATCHING
        ) {
            (activity as FaceAuthenticationActivity).callbacksDeliveryUseCase.deliverResult()
        } else {
            faceAuthenticationViewModel.onboardingEvents.value = Event(true)
        }
    }

    private fun restartCamera() {
        // The preview is restarted only on the external-capture path, since only that path started
        // it through cameraCroppingViewModel in setupFeatures.
        if (shouldCheckExternalCapture()) {
            cameraCroppingViewModel.cameraController?.startPreview()
        }

        captureFace()
    }

    private fun onRetryRequested() {
        faceAuthenticationViewModel.progressEvents.value = Event(true)
    }

    private fun addPoweredByLogo() {
        // The logo is only added when the store reports an explicit false
        if (faceAuthenticationViewModel.faceAuthenticationInfoStore.sdkWhiteLabeled == false) {
            // Kept in poweredByLogo so the layout listener below can place the same instance
            // later.
            poweredByLogo = ImageView(requireContext()).apply {
                setImageResource(R.drawable.logo_gallaza_border)
            }

            view?.apply {
                // If the view is laid out with no pending layout, measuredHeight is valid and the
                // logo is placed now; otherwise placement waits for the next layout pass.
                if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                    val layoutParams = LinearLayout.LayoutParams(
                        DisplayUtils.dpToPx(100),
                        DisplayUtils.dpToPx(50)
                    )
                    // Passed as the top margin, this puts the 50 dp logo's bottom 8 dp above the
                    // line at 85% of the height; with measuredHeight 2000 and dpToPx(58) returning
                    // 116, the margin is 1700 - 116 = 1584.
                    val bottomMargin = (measuredHeight * 0.85).toInt() - DisplayUtils.dpToPx(8 + 50)
                    layoutParams.setMargins(
                        DisplayUtils.dpToPx(8),
                        bottomMargin,
                        0,
                        0
                    )
                    poweredByLogo?.layoutParams = layoutParams
                    // Alpha 130 of 255 leaves the logo about half opaque.
                    poweredByLogo?.imageAlpha = 130

                    rootLayout.addView(poweredByLogo)
                } else addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Unregistering first makes this run once; otherwise every later layout
                        // pass would add the logo again, and adding a view that already has a
                        // parent throws IllegalStateException.
                        view.removeOnLayoutChangeListener(this)
                        val layoutParams = LinearLayout.LayoutParams(
                            DisplayUtils.dpToPx(100),
                            DisplayUtils.dpToPx(50)
                        )
                        val bottomMargin = (view.measuredHeight * 0.85).toInt() - DisplayUtils.dpToPx(8 + 50)
                        layoutParams.setMargins(
                            DisplayUtils.dpToPx(8),
                            bottomMargin,
                            0,
                            0
                        )
                        poweredByLogo?.layoutParams = layoutParams
                        poweredByLogo?.imageAlpha = 130

                        rootLayout.addView(poweredByLogo)
                    }
                })
            }
        }
    }

    override fun setupFeatures(view: View) {
        this.instructionsDialogFeature =
            InstructionVideoController(
                requireContext(),
                viewLifecycleOwner,
                layoutInflater,
                gallazaMainViewModel,
                loggingHandlerUseCase
            )
        // Both branches build a FaceDetectionHandler and differ in the third argument; only the
        // external-capture branch starts the preview here, and it needs previewView to be non-null
        // or the !! throws.
        if (shouldCheckExternalCapture()) {
            faceAnalyzer = FaceDetectionHandler(
                this,
                gallazaMainViewModel.faceAuthenticationInfoStore.isDetectionActive,
                true,
                loggingHandlerUseCase
            )
            cameraCroppingViewModel.startCameraPreview(
                previewView!!,
                this,
                faceAnalyzer!!,
                { onCameraError(it) }
            )
        } else {
            faceAnalyzer = FaceDetectionHandler(
                this,
                gallazaMainViewModel.faceAuthenticationInfoStore.isDetectionActive,
                false,
                loggingHandlerUseCase
            )
        }
    }

    override fun shouldCheckExternalCapture(): Boolean {
        return gallazaMainViewModel.gallazaSettings.faceAuthenticationInitialization.isFaceAuthentication
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.layout_faceauth, container, false)
        bindViews(rootView!!)
        return rootView
    }

    override fun markPhotoTaken() {
        // A taken photo posts a true redirect event; FaceAuthCaptureFragment's resetSessionState
        // posts false on the same event stream.
        faceAuthenticationViewModel.redirectEvents.value = Event(true)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes the dialog with the view so its window does not outlive the fragment's view.
        loadingDialog?.dismiss()
    }

    override fun startRecording() {
        // Blocks a new recording while the loading dialog shows that a capture is being processed.
        if (loadingDialog?.isShowing == true) return
        super.startRecording()
    }

    override fun captureFace() {
        // The base capture runs first; the state reset, overlay and dialog follow it.
        super.captureFace()

        cameraCroppingViewModel.encodedFrameState.value = null
        cameraCroppingViewModel.croppingResultFlow.value = null

        addPreviewOverlay()
        showLoadingDialog()

    }

    override fun configureCamera(
        cameraSelector: CameraSelector,
        screenAspectRatio: Int,
        cameraRotation: Int,
        cameraProvider: ProcessCameraProvider,
        resolution: Size
    ) {
        // On the external-capture path the camera runs through cameraCroppingViewModel, so base
        // binding is skipped to avoid a second binding.
        if (shouldCheckExternalCapture()) return
        super.configureCamera(
            cameraSelector,
            screenAspectRatio,
            cameraRotation,
            cameraProvider,
            resolution
        )
    }

    override fun deliverBitmapPhoto(
        bitmapPhoto: CameraPhoto,
        cameraLibraryEnum: CameraLibrary
    ) {
        // Matching runs only while enabled and not yet done; once isFaceMatchingDone is true,
        // photos go through the base delivery instead.
        if (gallazaMainViewModel.faceAuthenticationInfoStore.isFaceMatchingEnabled()
            && !gallazaMainViewModel.faceAuthenticationInfoStore.isFaceMatchingDone()
        ) {
            gallazaMainViewModel.preparePhotoForFaceAuthentication(BitmapWrapper.ResultStep(bitmapPhoto)) { photoPath ->
                faceAuthenticationViewModel
                    .verifyFaceMatch(activity as FaceAuthenticationActivity, photoPath, cameraCroppingViewModel.encodedFrame)
            }
        } else {
            super.deliverBitmapPhoto(bitmapPhoto, cameraLibraryEnum)
        }
    }

    override fun onResume() {
        super.onResume()
        if (gallazaMainViewModel.faceAuthenticationInfoStore.isFaceMatchingEnabled()
            && !gallazaMainViewModel.faceAuthenticationInfoStore.isFaceMatchingDone()
        ) {
            // The same matching condition hides the manual capture button; INVISIBLE keeps its
            // layout space.
            takePhotoFabV2.visibility = View.INVISIBLE
            takePhotoFabIconV2.visibility = View.INVISIBLE
        }
    }

    /**
     * Left empty so the base class does not change the back button icon for this screen.
     */
    override fun updateBackButtonIcon(view: View) {
    }

    override fun executeMainActivityAction() {
        val baseSettings =
            gallazaMainViewModel.gallazaSettings.faceAuthenticationInitialization.gallazaFaceAuthUISettings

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

        // currentStep must be set before buildUiState, which reads it to produce the camera
        // instructions.
        currentStep = Step2.NamedStep("FACE")
        val flowConfig = faceAuthenticationViewModel.createFaceAuthConfig()
        gallazaMainViewModel.currentDocumentStore.currentDocumentClassSetter(flowConfig)

        val uiContent = faceAuthenticationViewModel.buildUiState(currentStep)
        gallazaMainViewModel.cameraInstructions().value = uiContent

        gallazaMainViewModel.diProvider.provideFaceDetectionUseCase().start()

        val baseSettings =
            gallazaMainViewModel.gallazaSettings.faceAuthenticationInitialization.gallazaFaceAuthUISettings

        if (baseSettings.skipOnBoardingView &&
            faceAuthenticationViewModel.faceAuthenticationInfoStore.authMethod == FaceAuthenticationMethod.FACE_MATCHING
        ) {
            overlayImage = view.findViewById(R.id.camera_overlay_image)

            // The overlay appears and takes clicks only when the settings validate; otherwise it
            // keeps its visibility from the layout.
            if (gallazaMainViewModel.isSettingsValid()) {
                overlayImage?.visibility = View.VISIBLE
                overlayImage?.setOnClickListener {
                    onOverlayClicked(it)
                }
            }

            backImageDefault.setImageResource(R.drawable.ic_backsub_white)
        }

        addPoweredByLogo()
    }

    override fun handleError(t: Throwable) {
        // Only this exact message takes the restart path: the error is logged and restartCamera
        // runs after 300 ms, which captures again.
        if (t.message == "Can't take photo") {
            loggingHandlerUseCase?.logEvent(
                GallazaLoggingTypeEnum.CAMERALOG.tag,
                t.message ?: "",
                t
            )
            photoHandler?.postDelayed(
                {
                    restartCamera()
                }, 300
            )
        } else {

            // If the camera is available, a progress event is posted after 300 ms without logging;
            // only the unavailable case logs the error and shows the activity's error dialog.
            if (gallazaMainViewModel.isCameraAvailable()) {
                photoHandler?.postDelayed({ onRetryRequested() }, 300)
            } else {
                loggingHandlerUseCase?.logEvent(
                    GallazaLoggingTypeEnum.CAMERALOG.tag,
                    t.message ?: "",
                    t
                )
                photoHandler?.postDelayed(
                    {
                        (activity as? GallazaActivity)?.cameraErrorDialog?.apply {
                            setOnDismissListener { onStartRequested() }
                        }?.show()
                    }, 300
                )
            }
        }
    }
}
