/*
 * Runs one face authentication session and reports each step to the UI through one-shot Event
 * LiveData. fetchTokenInfo sends device info, then loads token info into
 * faceAuthenticationInfoStore. That store holds the authType that startAuthentication later uses
 * to pick enrollLiveness or startLivenessAuth, so fetchTokenInfo must finish first. The liveness
 * and face-matching calls all end in applyResult, which records the outcome in
 * storeFaceAuthenticationCallbackStatusImpl and then delivers callbacks, opens the result screen
 * or goes back to onboarding. Requests run on the io scheduler, are observed on the main scheduler
 * and are kept in compositeDisposable until onCleared.
 */
package gallaza.faceauth.viewmodel

import api.ApiService
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_TIMES_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIServiceOptional
import app.faceauth.LivenessSessionHandler
import app.faceauth.DeviceInfoRepository
import liveness.LivenessSessionResponseState
import io.reactivex.rxjava3.disposables.CompositeDisposable
import documenttype.DocumentStepItem
import documenttype.DocumentTypeData
import documenttype.FlowState
import documenttype.Step2
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ids.ResourceIds
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.core.domain.models.EnvironmentEnum
import com.gallaza.gallazaSdk.faceauthentication.view.FaceAuthenticationActivity
import com.gallaza.gallazaSdk.faceauthentication.domain.models.FaceAuthToken
import com.gallaza.gallazaSdk.faceauthentication.domain.models.FaceAuthenticationMethod
import com.gallaza.gallazaSdk.faceauthentication.domain.models.FaceAuthenticationRequestBody
import com.gallaza.gallazaSdk.faceauthentication.domain.models.FaceAuthenticationTokenTypeResponse
import com.gallaza.gallazaSdk.faceauthentication.domain.models.FaceAuthenticationType
import com.gallaza.gallazaSdk.faceauthentication.domain.models.FaceMatchingRequestBody
import com.gallaza.gallazaSdk.faceauthentication.domain.models.LivenessAuthenticationResponse
import com.gallaza.gallazaSdk.features.confirmation.ui.state.CameraOnBoardingScreenButtonState
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.DocumentTypeEnum
import com.gallaza.gallazaSdk.liveness.idcheck.data.models.LivenessEnrollmentModel
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import viewmodel.NameUIViewModel
import faceauth.FaceAuthResultHolder
import faceauth.FaceAuthState
import gallaza.support.SchedulerProvider
import livenesshelpers.DeviceIdProvider
import events.Event
import retry.retryWithBackoffMaybe
import ui.viewmodel.CurrentStepUIViewModel
import ui.viewmodel.PhotoResultDetailsCardTitles
import ui.viewmodel.UploadTitle
import ui.viewmodel.StepTitle

/**
 * faceAuthenticationInfoStore is written by fetchTokenInfo and by the liveness responses, and read
 * again by startAuthentication and enrollLiveness, so one instance must span the whole session. A
 * disposed CompositeDisposable also disposes anything added later, so the injected instance cannot
 * serve this ViewModel after onCleared.
 */
internal class FaceAuthViewModel(
    val apiService: ApiService,
    private val apiServiceEnrollment: APIServiceOptional,
    private val rxJavaUtils: SchedulerProvider,
    private val gallazaSettings: GallazaSettingsV2,
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase,
    private val handleAuthenticationCallbackUseCase: LivenessSessionHandler,
    val faceAuthenticationInfoStore: FaceAuthState,
    val storeFaceAuthenticationCallbackStatusImpl: FaceAuthResultHolder,
    private val setDeviceInfoUseCase: DeviceInfoRepository,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {

    /**
     * Gets the error of verifyFaceMatch, fetchTokenInfo, startLivenessAuth and enrollLiveness once
     * their retries are used up; handleFailure never posts here.
     */
    val errorEvents = MutableLiveData<Event<Throwable>>()

    /**
     * Taken when the ViewModel is built and taken again at the start of each liveness submission;
     * only enrollLiveness reads it, as externalDatabaseRefID.
     */
    private var sessionId = DeviceIdProvider.getDeviceId()

    /**
     * routeAfterConsent posts this together with retryEvents when onboarding is not skipped.
     */
    val onboardingEvents = MutableLiveData<Event<Boolean>>()
    val redirectEvents = MutableLiveData<Event<Boolean>>()
    /**
     * Posted by applyResult when no immediate redirect is set, so the UI shows its own result
     * screen.
     */
    val resultEvents = MutableLiveData<Event<Boolean>>()
    val loadingEvents = MutableLiveData<Event<Boolean>>()
    val progressEvents = MutableLiveData<Event<Boolean>>()
    val cameraButtonStateEvents = MutableLiveData<Event<CameraOnBoardingScreenButtonState>>()
    val skipOnboardingEvents = MutableLiveData<Event<Boolean>>()
    val finishEvents = MutableLiveData<Event<Boolean>>()
    val retryEvents = MutableLiveData<Event<Boolean>>()

    /**
     * Seeded with an undefined title; nothing in this class writes it after construction.
     */
    val titleState: MutableState<StepTitle> = mutableStateOf(StepTitle.StepUndefinedTitle("", 0))

    /**
     * Any AppCompatActivity is accepted, but every path except a retryable failure casts it to
     * FaceAuthenticationActivity, so callers must pass one. A success and a final failure route the
     * same way; only a retryable failure goes back to onboarding instead of the result screen.
     */
    private fun applyResult(activity: AppCompatActivity, isSuccess: Boolean, canRetry: Boolean) = when (isSuccess) {
        true -> {
            // The status is set before routing, so it is already in place when deliverResult or a
            // resultEvents observer runs.
            storeFaceAuthenticationCallbackStatusImpl.markSuccess()
            val gallazaActivity = activity as FaceAuthenticationActivity
            // With immediate redirect the result goes straight to the activity's callbacks and
            // resultEvents is not posted.
            if (gallazaActivity.mainViewModel.gallazaSettings.faceAuthenticationInitialization.withImmediateRedirect) {
                gallazaActivity.callbacksDeliveryUseCase.deliverResult()
            } else {
                resultEvents.postValue(Event(true))
            }
        }

        false -> {
            storeFaceAuthenticationCallbackStatusImpl.markFailed()
            // canRetry is read only here; a success that also reports canRetry true still ends on
            // the result path.
            if (canRetry) {
                // Routes by this ViewModel's own gallazaSettings, not the activity's mainViewModel
                // settings that the other branches read.
                routeAfterConsent()
            } else {
                val gallazaActivity = activity as FaceAuthenticationActivity
                if (gallazaActivity.mainViewModel.gallazaSettings.faceAuthenticationInitialization.withImmediateRedirect) {
                    gallazaActivity.callbacksDeliveryUseCase.deliverResult()
                } else {
                    resultEvents.postValue(Event(true))
                }
            }
        }
    }

    /**
     * The enrollment image takes priority: when it is non-null, photo is ignored and the image is
     * sent as bundle. The request goes through activity.customViewsProvider, not apiService.
     */
    fun verifyFaceMatch(activity: FaceAuthenticationActivity, photo: String, enrollmentImage: String?) {
        val requestBody =
            if (enrollmentImage != null) {
                FaceMatchingRequestBody(bundle = enrollmentImage)
            } else {
                FaceMatchingRequestBody(photo)
            }
        gallazaInternalLoggingHandlerUseCase.logEvent(
            GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
            "started - liveliness/authenticate/face-matching"
        )
        compositeDisposable.add(
            retryWithBackoffMaybe(
                activity.customViewsProvider.authenticateFaceMatching(requestBody)
                    .subscribeOn(rxJavaUtils.ioScheduler()),
                maxTries = RETRY_TIMES_REGULAR_NETWORK,
                retryDelayInSeconds = RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK,
                tryAgainEvenWithNullResponse = false
            ).observeOn(rxJavaUtils.mainScheduler())
                .subscribe({
                    gallazaInternalLoggingHandlerUseCase.logEvent(
                        GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                        "finished - liveliness/authenticate/face-matching"
                    )
                    // A missing attemptsLeft stores 0 retries.
                    faceAuthenticationInfoStore.maxRetries = it.attemptsLeft ?: 0
                    faceAuthenticationInfoStore.matchingResponse = it
                    // Success is the first field that is exactly true. takeIf turns false or null
                    // into null, so the elvis falls through. For example, livenessSuccess=false
                    // and success=true give null, then true, so the result is true. If both are
                    // null, the result is false.
                    applyResult(
                        activity,
                        it.livenessSuccess.takeIf { it == true } ?: it.success.takeIf { it == true } ?: false,
                        it.canRetry ?: false
                    )
                }, {
                    // On error the status holder is not marked and applyResult is skipped; only
                    // errorEvents reports it.
                    errorEvents.postValue(Event(it))
                })
        )
    }

    /**
     * Logs the error, then cancels the session on the server with the activity's auth token. Both
     * the success and the error branch mark the result failed and deliver it, so callers get a
     * result whether or not the cancel request succeeds.
     */
    fun handleFailure(activity: FaceAuthenticationActivity, throwable: Throwable) {
        gallazaInternalLoggingHandlerUseCase.logEvent(
            GallazaLoggingTypeEnum.ERROREVENT.tag,
            "errorMessage:${throwable.message}, errorStackTrace:${throwable.stackTraceToString()}, errorToString: $throwable",
            throwable
        )
        compositeDisposable.add(
            activity.sessionTimer.cancelFaceAuthentication(activity.mainViewModel.gallazaSettings.authToken)
                .subscribeOn(rxJavaUtils.ioScheduler())
                .observeOn(rxJavaUtils.mainScheduler())
                .subscribe({
                    storeFaceAuthenticationCallbackStatusImpl.markFailed()
                    activity.callbacksDeliveryUseCase.deliverResult()
                }, {
                    storeFaceAuthenticationCallbackStatusImpl.markFailed()
                    activity.callbacksDeliveryUseCase.deliverResult()
                })
        )
    }

    /**
     * Runs two requests in sequence. Only the device-info call is inside retryWithBackoffMaybe;
     * the token-info call in flatMap runs once, and its failure goes to errorEvents. completion
     * runs on the main scheduler only after the store has been filled.
     */
    fun fetchTokenInfo(token: String, completion: (FaceAuthenticationTokenTypeResponse) -> Unit) {
        compositeDisposable.add(
            retryWithBackoffMaybe(
                setDeviceInfoUseCase
                    .sendDeviceInfo(token)
                    .subscribeOn(rxJavaUtils.ioScheduler()),
                maxTries = RETRY_TIMES_REGULAR_NETWORK,
                retryDelayInSeconds = RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK,
                tryAgainEvenWithNullResponse = false
            ).flatMap {
                // flatMap runs on the thread that emitted the device-info result, which is not the
                // main scheduler.
                gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "finished - liveliness/device-info")
                gallazaInternalLoggingHandlerUseCase.logEvent(
                    GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                    "started - facial-authentication/token-info"
                )
                apiService.getTokenInfo(FaceAuthToken(token = token))
            }.observeOn(rxJavaUtils.mainScheduler())
                .subscribe({
                    gallazaInternalLoggingHandlerUseCase.logEvent(
                        GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                        "finished - facial-authentication/token-info"
                    )
                    // A null type or method leaves the stored value as it was. A non-null name
                    // must match an enum constant exactly for valueOf.
                    it.type?.let {
                        faceAuthenticationInfoStore.authType = FaceAuthenticationType.valueOf(it)
                    }
                    it.method?.let {
                        faceAuthenticationInfoStore.authMethod = FaceAuthenticationMethod.valueOf(it)
                    }
                    // A missing environment defaults to PRODUCTION.
                    faceAuthenticationInfoStore.environment = EnvironmentEnum.valueOf(it.environment ?: "PRODUCTION")
                    faceAuthenticationInfoStore.sdkFullCustomization = it.isSdkFullCustomization
                    faceAuthenticationInfoStore.sdkWhiteLabeled = it.isSdkWhiteLabeled
                    // Consent holds if detectionTypes contains FACE or autoCapture is true. For
                    // example, detectionTypes=null and autoCapture=true give isConsentGiven=true,
                    // isRetryAllowed=false and isDetectionActive=true.
                    faceAuthenticationInfoStore.isConsentGiven =
                        it.detectionTypes?.contains("FACE") == true || it.autoCapture == true
                    faceAuthenticationInfoStore.isRetryAllowed = it.detectionTypes?.contains("EYES") == true
                    faceAuthenticationInfoStore.isDetectionActive = it.autoCapture == true
                    completion(it)
                }, {
                    errorEvents.postValue(Event(it))
                })
        )
    }

    /**
     * Only the step name comes from currentStep; every title is a fixed resource, and upload, PDF
     * and camera-rectangle options are all off.
     */
    fun buildUiState(currentStep: Step2) = CurrentStepUIViewModel(
        currentStep = currentStep.name,
        cameraSessionTitleV2 = StepTitle.StepDefinedTitle(
            ResourceIds.ih_tips_screen_title,
            ResourceIds.ih_camera_take_a_photo_text_instruction
        ),
        documentResultTitleV2 = StepTitle.StepDefinedTitle(
            ResourceIds.ih_correcting_informatio_retake_image,
            ResourceIds.ih_camera_take_a_photo_text_instruction
        ),
        uploadSessionTitleV2 = UploadTitle.Resource(ResourceIds.ih_document_picture_title),
        photoResultDetailsCardTitles = PhotoResultDetailsCardTitles(ResourceIds.ih_camera_take_a_photo_text_instruction, null),
        shouldShowUploadButton = false,
        isRectangleVisibleInCamera = false,
        canUploadPDFAdditionalStep = false,
        canUploadPictureAdditionalStep = false
    )

    /**
     * Submits the captured liveness scan as an authentication attempt. sessionId is refreshed but
     * not placed in the request body.
     */
    fun startLivenessAuth(
        activity: AppCompatActivity,
        response: LivenessSessionResponseState.LivenessSessionFailure,
        token: String
    ) {
        sessionId = DeviceIdProvider.getDeviceId()

        // trackingId becomes the session token; the other fields are copied from the liveness
        // check as they are.
        val body = FaceAuthenticationRequestBody(
            token = token,
            sessionToken = response.trackingId,
            faceScan = response.livenessCheck.faceScan,
            auditTrail = response.livenessCheck.auditTrail,
            lowQualityAuditTrailImage = response.livenessCheck.lowQualityAuditTrailImage
        )
        gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "started - liveliness/authenticate/v3")
        compositeDisposable.add(
            retryWithBackoffMaybe(
                apiService.authenticate(body)
                    .subscribeOn(rxJavaUtils.ioScheduler()),
                maxTries = RETRY_TIMES_REGULAR_NETWORK,
                retryDelayInSeconds = RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK,
                tryAgainEvenWithNullResponse = false
            ).observeOn(rxJavaUtils.mainScheduler())
                .subscribe({
                    gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "finished - liveliness/authenticate/v3")
                    // The server's attemptsLeft replaces the stored retry count, and null becomes
                    // 0.
                    faceAuthenticationInfoStore.maxRetries = it.attemptsLeft ?: 0
                    faceAuthenticationInfoStore.livenessResponse = it
                    // The liveness handler gets true on both success and error, before any
                    // routing.
                    handleAuthenticationCallbackUseCase.getSuccesses().onNext(true)
                    applyResult(
                        activity,
                        it.success == true && it.matchLevel == true,
                        it.canRetry == true
                    )
                }, {
                    handleAuthenticationCallbackUseCase.getSuccesses().onNext(true)
                    errorEvents.postValue(Event(it))
                })
        )
    }

    /**
     * Dispatches on the authType stored by fetchTokenInfo. A null or other type goes to
     * handleFailure, which requires activity to be a FaceAuthenticationActivity.
     */
    fun startAuthentication(
        activity: AppCompatActivity,
        response: LivenessSessionResponseState.LivenessSessionFailure,
        token: String
    ) = when (faceAuthenticationInfoStore.authType) {
            FaceAuthenticationType.ENROLLMENT -> {
                enrollLiveness(activity, response, token)
            }

            FaceAuthenticationType.AUTHENTICATION -> {
                startLivenessAuth(activity, response, token)
            }

            else -> {
                gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.FACEAUTHENTICATION.tag, "faceAuthenticationType null")
                handleFailure(
                    activity as FaceAuthenticationActivity,
                    Throwable("faceAuthenticationType null")
                )
            }
        }

    /**
     * Submits the scan as an enrollment through apiServiceEnrollment. The request is tagged with a
     * freshly read sessionId as externalDatabaseRefID.
     */
    fun enrollLiveness(
        activity: AppCompatActivity,
        response: LivenessSessionResponseState.LivenessSessionFailure,
        token: String
    ) {
        sessionId = DeviceIdProvider.getDeviceId()

        val body = LivenessEnrollmentModel(
            authToken = token,
            sessionToken = response.trackingId,
            faceScan = response.livenessCheck.faceScan,
            auditTrail = response.livenessCheck.auditTrail,
            lowQualityAuditTrailImage = response.livenessCheck.lowQualityAuditTrailImage,
            externalDatabaseRefID = sessionId
        )
        gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "started - liveliness/enrollment/v4")
        compositeDisposable.add(
            retryWithBackoffMaybe(
                apiServiceEnrollment.enrollUserLiveness(body)
                    .subscribeOn(rxJavaUtils.ioScheduler()),
                maxTries = RETRY_TIMES_REGULAR_NETWORK,
                retryDelayInSeconds = RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK,
                tryAgainEvenWithNullResponse = false
            ).observeOn(rxJavaUtils.mainScheduler())
                .subscribe({
                    gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "finished - liveliness/enrollment/v4")
                    // The retry count is reduced here rather than read from the response. Stored 3
                    // becomes 2 with canRetry true, 1 becomes 0 with canRetry false, and 0 becomes
                    // -1, which also gives canRetry false.
                    faceAuthenticationInfoStore.maxRetries = faceAuthenticationInfoStore.maxRetries - 1
                    // Turns the enrollment reply into the same response shape as authentication.
                    // wasProcessed stands in for matchLevel, and null values become false.
                    faceAuthenticationInfoStore.livenessResponse = (
                        LivenessAuthenticationResponse(
                            matchLevel = it.wasProcessed ?: false,
                            success = it.success ?: false,
                            attemptsLeft = faceAuthenticationInfoStore.maxRetries,
                            canRetry = faceAuthenticationInfoStore.maxRetries > 0
                        )
                    )
                    handleAuthenticationCallbackUseCase.getSuccesses().onNext(true)
                    // The result is read back from the store, so applyResult sees exactly the
                    // response just saved.
                    val response = faceAuthenticationInfoStore.livenessResponse
                    applyResult(
                        activity,
                        response?.success == true && response?.matchLevel == true,
                        response?.canRetry == true
                    )
                }, {
                    // Unlike startLivenessAuth, the error is posted before the liveness handler is
                    // signalled.
                    errorEvents.postValue(Event(it))
                    handleAuthenticationCallbackUseCase.getSuccesses().onNext(true)
                })
        )
    }

    /**
     * Builds a one-step flow: a single FACE step, with PASSPORT as the document type and position
     * 0. Each call creates new mutable lists, so callers do not share step state.
     */
    fun createFaceAuthConfig() = FlowState(
        data = DocumentTypeData(
            enum = DocumentTypeEnum.PASSPORT,
            nameUIViewModel = NameUIViewModel.Text("PASSPORT")
        ),
        combinedStepList = mutableListOf(
            Step2.NamedStep("FACE")
        ),
        originalStepList = mutableListOf(
            Step2.NamedStep("FACE")
        ),
        imageUploadSteps = listOf(
            DocumentStepItem.PendingStepItem(
                step = Step2.NamedStep("FACE")
            )
        ),
        currentStepPosition = 0
    )

    /**
     * When onboarding is skipped, only skipOnboardingEvents is posted. Otherwise onboardingEvents
     * and retryEvents are both posted, in that order.
     */
    private fun routeAfterConsent() {
        if (gallazaSettings.faceAuthenticationInitialization.gallazaFaceAuthUISettings.skipOnBoardingView) {
            skipOnboardingEvents.postValue(Event(true))
        } else {
            onboardingEvents.postValue(Event(true))
            retryEvents.postValue(Event(true))
        }
    }

    /**
     * Disposing stops requests still in flight, so their callbacks do not touch the activity or
     * the store after the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
