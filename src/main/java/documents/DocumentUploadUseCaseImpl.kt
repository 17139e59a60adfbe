/*
 * Builds one StreamPost from the session's auth token, the image, the step, the skip-analysis flag
 * and the optional video and liveness bundles, and sends it through the APIService method that
 * isImageUploaded selects. The work runs on the I/O scheduler with retryWithBackoff, and the
 * answer is handled on the main scheduler. The subscription joins the library-lifecycle
 * CompositeDisposable rather than one a screen owns. Every answer, accepted or not, clears the
 * step's cache and reaches the flow.
 */
package documents

import app.capture.UploadPhotoToLegacyUseCase
import app.identify.flow.IdentificationErrorFlow
import app.sdk.mapping.SkipAnalysisMapper
import app.session.SdkSessionState
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaUserFlowController
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.PhotoUploadResultModel
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.SkipAnalysisEnum
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.StreamPost
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import gallaza.support.SchedulerProvider
import gallaza.support.UploadFileHelper
import identification.flow.IdentificationFlowContract
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import retry.retryWithBackoff

/**
 * Sends one step's base64 image: a camera capture goes to stream-v3, an image the user uploaded
 * to upload-v3. The answer goes to the flow as that step's upload result, and an accepted photo
 * to the host's user-flow handler; a failure goes to the error flow.
 */
internal class DocumentUploadUseCaseImpl(
    private val apiService: APIService,
    private val libraryLifecycleDisposable: CompositeDisposable,
    private val handleErrorUseCase: IdentificationErrorFlow,
    private val storeIdentificationSessionData: IdentificationFlowContract,
    private val identificationUserDetailsService: SdkSessionState,
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase,
    private val rxJavaUtils: SchedulerProvider,
    private val uploadFileHelper: UploadFileHelper,
) : UploadPhotoToLegacyUseCase {

    override fun uploadToLegacy(
        base64: String,
        step: String,
        isImageUploaded: Boolean,
        skipAnalysis: SkipAnalysisEnum,
        videoZip: String?,
        idLiveBundle: String?
    ) {
        // The auth token is read when the request is built, at call time.
        val request = StreamPost(
            identificationUserDetailsService.getAuthToken(),
            base64,
            step,
            SkipAnalysisMapper.toAnalysisFlag(skipAnalysis),
            videoZip,
            idLiveBundle,
        )
        // The endpoint string only labels the log entries; the request goes through the service
        // method chosen below, so the two choices have to stay in step.
        val endpoint = if (isImageUploaded) "storage/store/upload-v3" else "storage/store/stream-v3"
        gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "started - $endpoint")
        // Both branches send the same request body; only the service method differs.
        val upload: Single<PhotoUploadResultModel> = if (isImageUploaded) {
            apiService.streamUploadPhotoNewObservable(request)
        } else {
            apiService.streamPhotoNewObservable(request)
        }

        libraryLifecycleDisposable.add(
            retryWithBackoff(upload.subscribeOn(rxJavaUtils.ioScheduler()), 5, 5, false)
                .observeOn(rxJavaUtils.mainScheduler())
                .subscribe({ response ->
                    gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "finished - $endpoint")
                    // Written onto the response before the flow sees it, so onPhotoUploaded can
                    // tell an uploaded file from a camera capture.
                    response.isImageUploaded = isImageUploaded
                    // As after a background upload, the step's cached zip is dropped once answered.
                    uploadFileHelper.clearCache(step)
                    // The host hears of each photo the backend took.
                    if (response.success) GallazaUserFlowController.onPhotoUploaded(base64, step)
                    // Also reached for answers whose success is false, so the flow gets every
                    // answer and has to check response.success itself.
                    storeIdentificationSessionData.onPhotoUploaded(response, step, skipAnalysis)
                }, { throwable ->
                    handleErrorUseCase.dispatchError(throwable)
                })
        )
    }
}
