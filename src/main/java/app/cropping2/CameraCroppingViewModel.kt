/*
 * Coordinates a camera capture screen: it runs the camera preview, crops captured or picked
 * photos, and publishes the results and the button states for the UI to observe. Frames from the
 * camera controller are Base64-encoded into encodedFrame and encodedFrameState. Button state
 * arrives from the camera data store through an Rx subscription, and the setState methods can also
 * overwrite it. Crop requests go through startCropping into a coroutine that clears resultStream,
 * crops off the main thread and publishes an image result on the same LiveData that PDF results
 * use. onCleared closes the camera controller and disposes the subscription.
 */
package app.cropping2

import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.view.PreviewView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cropping.ButtonState
import app.cropping.CroppingArea
import app.cropping.CroppingModel
import app.cropping.RectangleCoordinates
import app.camera.state.CameraSessionResult
import app.capture.BitmapCropper
import app.capture.CroppingAreaState
import app.gallaza.viewmodel.GallazaMainViewModel
import app.ids.CroppingDimens
import documenttype.Step2
import app.smartid.SmartIdCaptureFeature
import app.capture.CameraPhoto
import detection.FaceDetectionHandler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import camera.CameraViewSize
import app.session.SdkSessionState
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.event.GallazaCameraViewTypeEnum
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.presentation.model.PhotoToCroppingType
import com.gallaza.gallazaSdk.camerasession.documentscamerasession.smartidautocapture.utils.SmartEnginesKeys
import com.gallaza.gallazaSdk.uicomponents.uploadviewcropping.InstaCropperView
import app.camera.CameraDataStateStore
import gallaza.support.DispatcherProvider
import gallaza.support.SchedulerProvider
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import net.talriria.android.idlive.face.camera.controller.OnCameraErrorListener
import net.talriria.android.idlive.face.iad.camera.controller.IadCameraController
import net.talriria.android.idlive.face.iad.camera.process.BundleProcessor
import events.Event
import cameralibrary.CameraLibrary
import ui.capture.CaptureState
import app.result.ResultWrapper

internal class CameraCroppingViewModel(
    private val dispatchers: DispatcherProvider,
    val croppingAreaStore: CroppingAreaState,
    private val mainViewModel: GallazaMainViewModel,
    private val cameraDataStateStore: CameraDataStateStore,
    private val rxJavaUtils: SchedulerProvider,
    private val croppingPhotosUseCase: BitmapCropper,
    val smartIDCaptureFeature: SmartIdCaptureFeature = SmartIdCaptureFeature(),
) : ViewModel() {
    /**
     * One channel carries image results, PDF URI results and the Empty reset, so observers see
     * only the latest of these.
     */
    private val resultLiveData: MutableLiveData<ResultWrapper<CameraSessionResult>> =
        MutableLiveData<ResultWrapper<CameraSessionResult>>()
    private val stateLiveData: MutableLiveData<ButtonState> =
        MutableLiveData<ButtonState>()
    /**
     * Exposes the feature's own LiveData rather than a copy, so clearCaptureResult and
     * processImage affect exactly what observers of captureResults receive.
     */
    val captureResults: MutableLiveData<Event<CaptureState?>>
        get() = smartIDCaptureFeature.captureResultMutableLiveData
    val resultStream: LiveData<ResultWrapper<CameraSessionResult>>
        get() = resultLiveData

    val stateStream: LiveData<ButtonState>
        get() = stateLiveData

    /**
     * Stays null until startCameraPreview runs; onCleared closes whichever controller is current
     * at that moment.
     */
    var cameraController: IadCameraController? = null
        private set
    var encodedFrame : String? = null

    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Starts as all zeros and is read whenever a crop is started or a bitmap callback is created,
     * so it must be set before those calls to matter.
     */
    var rectangleCoordinates: RectangleCoordinates = RectangleCoordinates(0, 0, 0, 0)
    val encodedFrameState = MutableStateFlow<String?>(null)
    val croppingResultFlow = MutableStateFlow<ResultWrapper<CameraSessionResult>?>(null)

    init {
        // Subscribing from init means button state flows from the moment the ViewModel exists.
        observeCaptureResults()
    }

    private fun observeCaptureResults() {
        // Work runs on the IO scheduler, but emissions are delivered on the main scheduler because
        // LiveData.value may only be set on the main thread. The empty error handler drops any
        // error, which ends the stream, after which only the setState methods change the state.
        disposables.add(
            cameraDataStateStore.observeCameraData()
                .subscribeOn(rxJavaUtils.ioScheduler())
                .observeOn(rxJavaUtils.mainScheduler())
                .subscribe({ state: ButtonState ->
                    stateLiveData.value = state
                }, { })
        )
    }

    fun startCameraPreview(
        previewView: PreviewView,
        lifecycleOwner: LifecycleOwner,
        customFaceImageProcessor: FaceDetectionHandler,
        onCameraErrorListener: OnCameraErrorListener,
    ) {
        // Each call builds a new controller bound to the given lifecycle owner and replaces the
        // reference held here.
        cameraController = IadCameraController(previewView, lifecycleOwner)
        cameraController?.frameProcessor = customFaceImageProcessor
        cameraController?.onCameraErrorListener = onCameraErrorListener
        cameraController?.bundleProcessor = object : BundleProcessor {
            override fun process(bundle: ByteArray) {
                // Base64.DEFAULT inserts line breaks into the output, so consumers receive wrapped
                // text rather than a single line.
                encodedFrame = Base64.encodeToString(bundle, Base64.DEFAULT)
                encodedFrameState.value = encodedFrame
            }
        }
    }

    fun uploadBitmap(bitmap: ByteArray) {
        // Requires a session state; the !! throws if flowDataStore is null.
        val sessionState: SdkSessionState = mainViewModel.flowDataStore!!

        // The photo is saved only when identification recording is on or the current step needs
        // the trusted service; otherwise the call does nothing.
        if (sessionState.partnerInfo.recordIdentification || sessionState.requiresTrustedService(mainViewModel.getCurrentStepName()!!)) {
            val currentStepInteger: Int? = mainViewModel.currentDocumentStore.getCurrentDocument()?.currentStepPosition
            // Only -1 is treated as a missing step and logged instead of saved; a null position
            // goes to the save branch, which requires a current document through !!.
            if (currentStepInteger == -1)
                mainViewModel.internalLoggingHandler.logEvent(
                    GallazaLoggingTypeEnum.ERROREVENT.tag,
                    "currentStepInteger = - 1",
                    Throwable("currentStepInteger = - 1")
                )
            else {
                mainViewModel.photoUploadResultUseCase!!.savePhoto(
                    photo = bitmap,
                    step = mainViewModel.currentDocumentStore.getCurrentDocument()!!.getCurrentStepName()
                )
            }

        }
    }

    fun clearCaptureResult() {
        // Wraps null in an Event so observers receive a cleared capture state; setValue must run
        // on the main thread.
        smartIDCaptureFeature.captureResultMutableLiveData.setValue(
            Event<CaptureState?>(
                null
            )
        )
    }

    fun isStepRecordable(currentStep: Step2): Boolean {
        // All four conditions must hold. For example, a smart engine step with the feature enabled
        // still returns false when the maximum number of attempts is 0 or when the step is not a
        // NamedStep.
        val isSmartRecording: Boolean = mainViewModel.flowDataStore!!
            .isSmartEngineStep(currentStep.name)
        return isSmartRecording && smartIDCaptureFeature.isEnabled
                && currentStep is Step2.NamedStep
                && mainViewModel.gallazaFlowManager!!.getMaxAttempts() > 0
    }

    fun setStateIdle() {
        // The three setters map screen states to button sets: idle disables all buttons, ready
        // enables all of them, and failed enables only the camera session buttons. Any later
        // emission from the camera data store overwrites them.
        stateLiveData.value = ButtonState.AllButtonsDisabled()
    }

    fun setStateReady() {
        stateLiveData.value = ButtonState.AllButtonsEnabled()
    }

    fun setStateFailed() {
        stateLiveData.value = ButtonState.CameraSessionButtonsEnabled()
    }

    fun clearResult() {
        // cropImage calls this first, so observers can tell a crop in progress from a stale
        // earlier result.
        resultLiveData.value = ResultWrapper.Empty()
    }

    /**
     * These setters write single edges of the crop area: padding sets left, size sets top, width
     * sets right and bottom sets bottom.
     */
    fun setCropPadding(value: Float) {
        croppingAreaStore.setLeft(value)
    }

    fun setCropSize(value: Float) {
        croppingAreaStore.setTop(value)
    }

    fun setCropWidth(value: Float) {
        croppingAreaStore.setRight(value)
    }

    fun setCropBottom(bottom: Float) {
        croppingAreaStore.setBottom(bottom)
    }

    fun createBitmapCallback(): InstaCropperView.BitmapCallback {
        // Captures the coordinates and step name when the callback is created, so a callback that
        // fires later still reports those values.
        val rectangleCoordinates: RectangleCoordinates = this.rectangleCoordinates
        val currentDocumentStep: String? = mainViewModel.
            currentDocumentStore.
            getCurrentDocument()?.getCurrentStepName()
        return InstaCropperView.BitmapCallback { bitmap: Bitmap ->
            onPhotoCropped(currentDocumentStep, rectangleCoordinates, bitmap)
        }
    }

    private fun onPhotoCropped(
        currentStep: String?,
        rectangleCoordinates: RectangleCoordinates,
        bitmap: Bitmap
    ) {
        mainViewModel.internalLoggingHandler.logEvent(
            GallazaLoggingTypeEnum.UPLOADSESSION.tag,
            "PhotoCropped"
        )

        // A manually cropped bitmap has no full image, carries a default crop area and the
        // Mirrored library, and is always marked as uploaded.
        val result = ResultWrapper.Value(
            CameraSessionResult.CameraSessionImageResultSize(
                documentImage = bitmap,
                fullImage = null,
                currentDocumentStep = currentStep,
                croppingArea = CroppingArea(),
                rectangleCoordinates = rectangleCoordinates,
                cameraLibraryEnum = CameraLibrary.Mirrored,
                isImageUploaded = true
            )
        )
        resultLiveData.value = result
    }

    override fun onCleared() {
        // Closes the controller and disposes the Rx subscription before the ViewModel is
        // destroyed.
        cameraController?.close()
        disposables.dispose()
        super.onCleared()
    }

    fun startCropping(
        bitmapPhoto: CameraPhoto,
        cameraPreviewSize: CameraViewSize,
        photoToCroppingType: PhotoToCroppingType,
        isImageUploaded: Boolean,
        ratio : Double = -0.0,
        currentStep: String? = null,
        cameraLibraryEnum: CameraLibrary
        ) {
        // An explicit currentStep takes precedence, and the document store is consulted only when
        // it is null.
        val currentDocumentStep: String? = currentStep ?: mainViewModel.
        currentDocumentStore.
        getCurrentDocument()?.getCurrentStepName()

        val croppingArea: CroppingArea = croppingAreaStore.croppingArea
        val rectangleCoordinates: RectangleCoordinates = this.rectangleCoordinates
        val settings: GallazaSettingsV2 = mainViewModel.gallazaSettings
        // The null check comes before !!, so a missing session store means zoom is off instead of
        // a crash.
        val hasPartnerEnabledZoom: Boolean = mainViewModel.flowDataStore != null &&
            mainViewModel.flowDataStore!!.isZoomLivenessEnabled()
        cropImage(
            CroppingModel(
                settings,
                hasPartnerEnabledZoom,
                croppingArea, rectangleCoordinates, bitmapPhoto,
                cameraPreviewSize, photoToCroppingType, isImageUploaded, ratio, currentDocumentStep, cameraLibraryEnum
            )
        )
    }

    private fun cropImage(cropModel: CroppingModel
    ) {
        clearResult()
        // viewModelScope is cancelled when the ViewModel is cleared, so a pending crop is not
        // published afterwards. Code after await resumes on the scope's main dispatcher, which
        // allows the direct LiveData assignment.
        viewModelScope.launch {
            val cropResult = async(dispatchers.getDispatcher()) {
                // Short pause before cropping starts
                delay(300)
                // Only the crop area, photo, preview size, cropping type, ratio and camera library
                // reach the cropper; settings and the zoom flag stay in the model unused here.
                croppingPhotosUseCase.cropBitmap(
                    cropModel.croppingArea,
                    cropModel.bitmapPhoto,
                    cropModel.cameraPreviewSize,
                    cropModel.photoToCroppingType,
                    cropModel.ratio,
                    cropModel.cameraLibraryEnum
                )
            }

            val croppedBitmap = cropResult.await()

            // rectangleCoordinates here reads the property after the crop finishes, not the copy
            // stored in cropModel, so a change made during the delay is what gets published.
            resultLiveData.value = ResultWrapper.Value(
                CameraSessionResult.CameraSessionImageResultSize(
                    documentImage = croppedBitmap,
                    fullImage = cropModel.bitmapPhoto,
                    currentDocumentStep = cropModel.currentDocumentStep,
                    croppingArea = cropModel.croppingArea,
                    rectangleCoordinates = rectangleCoordinates,
                    cameraLibraryEnum = cropModel.cameraLibraryEnum,
                    isImageUploaded = cropModel.isImageUploaded
                )
            )
        }
    }

    fun publishUriResult(uri: Uri) {
        // A PDF result replaces any image result, because both share resultLiveData.
        resultLiveData.value = ResultWrapper.Value(
            CameraSessionResult.CameraSessionPdfResult(uri)
        )
    }

    /**
     * post defers the work until after layout, when measuredWidth and the buttons' top are known.
     * A null view does nothing.
     */
    fun scheduleCropLayout(view: View?, bottomActionButtonsV2: View) {
        if (view != null) {
            view.post {
                adjustCropLayout(view, bottomActionButtonsV2)
            }
        }
    }
    private fun adjustCropLayout(view: View, bottomActionButtonsV2: View) {
        // Only the WithoutRectangle view type changes the crop area. For example, with a 100px top
        // offset, a 1080px-wide view and buttons whose top is at 1800, the area becomes left 0,
        // top 80, right 1080 and bottom 1820.
        if (mainViewModel.getCameraViewType() === GallazaCameraViewTypeEnum.WithoutRectangle) {
            setCropPadding(0f)
            setCropSize(view.resources.getDimension(CroppingDimens.topOffset) - 20)
            setCropWidth(view.measuredWidth.toFloat())
            setCropBottom(bottomActionButtonsV2.top.toFloat() + 20)
        }
    }

    fun processImage(activity: AppCompatActivity, path : String) {
        // Capture results come back through captureResults, not through this method's return
        // value.
        val apiKey = SmartEnginesKeys.apiKey()
        smartIDCaptureFeature.startCapture(
            activity = activity,
            pathToImage = path,
            apiKey = apiKey
        )

    }
}
