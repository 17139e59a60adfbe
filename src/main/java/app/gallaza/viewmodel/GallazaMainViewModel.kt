/*
 * Drives one verification session's screens and backend calls from a single view model. setup
 * builds a dependency graph from the host settings, and startInitialLoading then fetches partner
 * info and countries, starts the backend session, settles the issuing country and loads the
 * document types. After that, each step's photo result is handed to the flow manager and navigate
 * picks the next screen. Most screen triggers are Event-wrapped LiveData values, many of them
 * owned by the injected slices and only re-exposed here. Background work is tied to several
 * CompositeDisposables and to a SupervisorJob-backed Main scope, and onCleared tears all of them
 * down.
 */
package app.gallaza.viewmodel

import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_TIMES_REGULAR_NETWORK
import gallaza.liveness.ProcessingState
import app.analysis.DocumentAnalysisRequest
import app.analysis.DocumentAnalysisRunner
import app.analysis.SessionUploadObserver
import app.analysis.state.AnalyzationState
import app.analysis.store.DocumentAnalyzationStore
import app.state.UiState
import android.app.Application
import android.content.Context
import android.net.Uri
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.parcel.ParcelableValue
import document.picker.FilePicker
import document.picker.FilePickerImpl
import backaction.HandleBackActionFromConfirmationViewUseCase
import backaction.HandleBackActionFromOnBoardingViewUseCase
import app.callbacks.CallbacksDeliveryUseCase
import callbacks.CallbacksHandlingUseCase
import camera.CameraUIParametersStore
import app.capture.ResizeBitmapUseCase
import app.capture.BackActionUseCase
import app.capture.PrepareDataForUploadingUseCase
import app.markers.StateMarker
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaCallbackController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaUserFlowController
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.RetakeSteps
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaError
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.api.ui.GallazaUISettingsV2
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingHandlerUseCase
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.api.models.CustomWaitingFragment
import com.gallaza.gallazaSdk.api.models.GallazaFlowSettings
import com.gallaza.gallazaSdk.api.versioning.SdkVersionManager
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.PhotoUploadResultModel
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.SkipAnalysisEnum
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.event.GallazaCameraViewTypeEnum
import com.gallaza.gallazaSdk.core.domain.models.GallazaUploadItem
import com.gallaza.gallazaSdk.core.presentation.view.GallazaBaseActivity
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.di.NFCDIProviderInjector
import com.gallaza.gallazaSdk.features.privacypolicy.domain.models.SubmitPrivacyPolicy
import com.gallaza.gallazaSdk.features.questionnaire.domain.models.QuestionnaireList
import com.gallaza.gallazaSdk.features.questionnaire.domain.models.QuestionnaireSubmissionModel
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step
import com.gallaza.gallazaSdk.idenfycore.networking.Resource
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.AuthTokenRequest
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.CountrySetRequest
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.DocumentTypeRequest
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.LivenessCheck
import com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies.PartnerInfo
import com.gallaza.gallazaSdk.idenfycore.presentation.models.InstructionEnum
import com.gallaza.gallazaSdk.garvelio.data.models.InternalManualIdentificationStatus
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.logging.domain.LogCollector
import com.gallaza.gallazaSdk.navigation.domain.models.GallazaFlowType
import com.gallaza.gallazaSdk.navigation.domain.models.NFCOptionalFlowType
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import com.gallaza.gallazaSdk.nfcreading.domain.models.NFCReadingKeyValuesModel
import com.gallaza.gallazaSdk.nfcreading.domain.usecases.NFCKeyValuesFetcher
import com.gallaza.gallazaSdk.nfcreading.domain.usecases.NFCReadingUseCase
import com.gallaza.gallazaSdk.nfcreading.domain.usecases.NFCDataSender
import com.gallaza.gallazaSdk.nfcreading.domain.usecases.NFCReadingFailureReporter
import com.gallaza.gallazaSdk.nfcreading.ui.uiviewmodel.NFCReadingResult
import com.gallaza.gallazaSdk.providerselection.domain.models.MFAMethodEnum
import com.gallaza.gallazaSdk.providerselection.domain.models.MFASubmissionModel
import com.gallaza.gallazaSdk.providerselection.domain.models.Provider
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetLoggedIn
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetLoginResponse
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetMFARequired
import com.gallaza.gallazaSdk.providerselection.ui.models.UrjanetFlowTypeEnum
import country.Country
import country.IssuingCountryState
import d.GetCountriesListUseCase
import country.GetLocalCountryListUseCase
import country.SetIssuingCountryToAPIUseCase
import network.selection.selectSingle
import gallaza.di.GallazaDependencies
import gallaza.di.ApiServiceProvider
import gallaza.di.RxJavaUtilsProvider
import document.angle.DocumentAngleDetector
import documenttype.DocumentStepItem
import documenttype.Step2
import documenttype.FlowState
import app.gallaza.flow.DocumentTypeUseCase
import viewmodel.NameUIViewModel
import navigation.NextStepEvent
import app.identify.flow.ErrorStoreAccessor
import app.identify.flow.IdentificationErrorFlow
import livedata.LoadingProgress
import events.Event
import faceauth.FaceAuthState
import app.faceauth.ImagePreparer
import app.face.detection.FaceDetectionUseCase
import identification.flow.IdentificationFlowContract
import app.session.SdkSessionState
import photos.PhotoUploader
import android.content.pm.PackageManager
import garvelio.GarveLioViewModel
import garvelio.AuthResultStore
import identificationstatus.SetIdentificationStatusAfterStateRestorationUseCase
import identificationstatus.SetIdentificationStatusOnSavedInstanceUseCase
import identificationstatus.UpdateIdentificationWithSuspectedStatusUseCase
import identificationsteps.FlowDataConsumer
import identificationsteps.GetIdentificationStepsStateUIUseCase
import app.identification.BackActionHandler
import identification.flow2.GarveLioHandler
import identification.flow2.CountdownTimer
import app.alerts.AlertEvent
import progress.ProgressState
import app.models.JourneyResponse
import state.ScreenLifecycleHolder
import face.camera.UploadImageTracker
import state.StartStopHolder
import app.capture.BitmapWrapper
import loading.InitialLoadingState
import app.verification.StepUiMapper
import app.verification.GetDocumentTypesUseCase
import app.verification.GetPartnerInfoUseCase
import initialloading.InitialLoadingStore
import app.verification.InitialLoadingDataUseCase
import app.verification.PdfUploader
import ui.viewmodel.CurrentStepUIViewModel
import settings.InternalSettings
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import identification.navigation.CountrySkippingNavigator
import identification.navigation.DocumentSelectionNavigator
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.liveness.models.LivenessResult
import util.log.Logger
import app.logging.AppLogger
import app.sdk.mapping.DocumentStepListBuilder

import app.camera.state.CameraSessionState
import app.camera.state.PhotoValidationStepType
import app.camera.state.ValidationOutcome
import app.sdk.mapping.PhotoErrorParser
import privacypolicy.SubmitPrivacyPolicyUseCase
import mfa.ProviderLoginHandler
import mfa.ProviderListService
import mfa.MfaSubmissionService
import questionnaire.remote.QuestionnaireFetcher
import questionnaire.remote.QuestionnaireSubmitter
import app.identification.GarveLioView
import retry.retryObservableWithDelay
import retry.retrySingleWithDelay
import identification.flow2.IdentificationAction
import session.SessionObserver
import session.SessionPreferences
import identification.flow2.SessionStarter
import session.SessionState
import app.flow.CountryIsoRequester
import state.ActivityStateHolder
import state.ActivityStateHolderImpl
import status.StatusMessage
import stepconversion.StepsMapper
import storage.InternalStorageManager
import app.gallaza.config.DocumentFlowState
import app.gallaza.config.SessionConfig
import app.photos.CurrentStepListener
import app.identification.GarveLioStateProvider
import app.upload.UploadResult
import app.liveness2.LivenessEnrollmentService
import app.logging.SentryLogger
import com.gallaza.gallazaSdk.core.presentation.view.GallazaActivity
import com.gallaza.gallazaSdk.nfcreading.data.models.NFCReadingKeyValuesModelDTO
import com.gallaza.gallazaSdk.nfcreading.domain.models.NFCKeyValuesResponseStatus
import errors.ErrorMessageResources
import kotlinx.coroutines.delay
import nfc.NfcKeyValuesMapper

/**
 * Fourteen collaborators besides the Application and SavedStateHandle arrive through the
 * constructor, and most public members forward to their LiveData holders or setters. Collaborators
 * built at runtime are kept in the lateinit fields below. The class is its own CoroutineScope on
 * Main. It implements LivenessCheckSubmitter by delegating to the user-details slice, and
 * UrjanetLoginResultProvider by returning the routing slice's holder.
 */
class GallazaMainViewModel internal constructor(
    private val application: Application,
    private val gallazaFlowCheckingImpl: AttemptLimiter,
    private val gallazaRoutingImpl: FragmentNavigationViewModel,
    private val gallazaUIVisibilityImpl: ImageCaptureViewModel,
    private val handleOnSDKCloseSliceImpl: UserExitSlice,
    private val garveLioHandlerSliceImpl: AuthenticationResultViewModel,
    private val identificationUserDetailsSliceImpl: DocumentVerificationViewModel,
    private val observeGallazaErrorSliceImpl: GallazaErrorViewModel,
    private val observeAppInBackgroundSliceImpl: LoadingStateHolder,
    private val livenessCheckSliceImpl: ZoomAvailabilityChecker,
    private val gallazaSettingsCheckingImpl: SdkSettingsHolder,
    private val startSessionSliceImpl: IdentificationStarter,
    private val documentAnalyzationSliceImpl: DocumentAnalyzationSlice,
    private val photoUploadSliceImpl: PhotoUploadSlice,
    private val nfcFlowSliceImpl: NfcReadingState,
    val savedStateHandle: SavedStateHandle
) : ViewModel(), CoroutineScope, LivenessCheckSubmitter, UrjanetLoginResultProvider {

    /**
     * These lateinit collaborators are assigned in three places: initialize (diProvider,
     * gallazaSettings, apiService), initializeDependencies, or applyPartnerInfo once partner info
     * has loaded. Reading one of the applyPartnerInfo group, such as setDocumentTypeToAPIUseCase
     * or storeDocumentAnalyzationData, before onInitialDataLoaded has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var callbacksHandlingUseCase: CallbacksHandlingUseCase
    internal lateinit var setNFCReadingFailedUseCase: NFCReadingFailureReporter
    lateinit var setIdentificationStatusAfterStateRestorationUseCase: SetIdentificationStatusAfterStateRestorationUseCase
    lateinit var sendNFCDataGroupsUseCase: NFCDataSender
    lateinit var setIdentificationStatusOnSavedInstanceUseCase: SetIdentificationStatusOnSavedInstanceUseCase
    lateinit var navigateFromGarveLioUseCase: BackActionHandler
    private lateinit var getDocumentTypesUseCase: GetDocumentTypesUseCase
    private lateinit var submitMFAResponseUseCase: MfaSubmissionService
    lateinit var currentDocumentStore: DocumentFlowState
    private lateinit var fetchQuestionnaireUseCase: QuestionnaireFetcher
    lateinit var cameraUIParametersStore: CameraUIParametersStore
    private lateinit var submitQuestionnaireUseCase: QuestionnaireSubmitter
    private lateinit var getNFCKeyValuesUseCase: NFCKeyValuesFetcher
    private lateinit var submitPrivacyPolicyUseCase: SubmitPrivacyPolicyUseCase
    private lateinit var getProviderListUseCase: ProviderListService
    lateinit var checkProviderCredentialsUseCase: ProviderLoginHandler
    internal lateinit var faceDetectionUseCase: FaceDetectionUseCase
    internal lateinit var documentAngleDetectionUseCase: DocumentAngleDetector
    internal lateinit var diProvider: GallazaDependencies
    private lateinit var getSmartEnginesFileUseCase: CountryIsoRequester
    lateinit var internalStorageManager: InternalStorageManager
    internal lateinit var faceAuthenticationInfoStore: FaceAuthState
    /**
     * Assigned in onInitialDataLoaded. setIssuingCountry, checkIssuingCountry and
     * clearDocumentTypes read it and do nothing with it while it is null.
     */
    var initialLoadingData: InitialLoadingState? = null
    private lateinit var getLocalCountryListUseCase: GetLocalCountryListUseCase
    /**
     * Created fresh in initializeDependencies; only this class can replace it.
     */
    var activityStateHolder: ActivityStateHolder? = null
        private set
    var flowDataStore: SdkSessionState? = null
        private set
    private var initialLoadingStore: InitialLoadingStore? = null
    /**
     * Non-null once setup has run initialize. A later setup call, from an activity recreated while
     * this view model survived, only swaps the callbacks delivery and returns.
     */
    private var activityMarker: Any? = null
    /**
     * Recorded by setup on every call; there it decides whether initial loading starts.
     */
    private var isSavedInstance = false
    private lateinit var setDocumentTypeToAPIUseCase: DocumentTypeUseCase
    lateinit var gallazaSettings: GallazaSettingsV2
    private lateinit var setIssuingCountryToAPIUseCase: SetIssuingCountryToAPIUseCase
    var sessionPreferences: SessionPreferences? = null
        private set
    var sessionObserver: SessionObserver? = null
        private set
    lateinit var getIdentificationStepsStateUIUseCase: GetIdentificationStepsStateUIUseCase
    lateinit var storeUserDetailsDetails: SessionConfig
    var gallazaFlowManager: IdentificationFlowContract? = null
        private set
    var isDocumentSelected = false
    private var documentAnalysisController: SessionUploadObserver? = null
    private lateinit var storeDocumentAnalyzationData: DocumentAnalyzationStore
    var flowDataConsumer: FlowDataConsumer? = null
        private set
    lateinit var apiService: APIService
    var isRetakeNavigationHandled = false
    var stepsCompletionHandler: GarveLioHandler? = null
        private set
    var uploadStateStore: GarveLioStateProvider? = null
        private set
    internal lateinit var getIssuingCountryNavigationDestinationUseCase: CountrySkippingNavigator
    lateinit var updateIdentificationWithSuspectedStatus: UpdateIdentificationWithSuspectedStatusUseCase
    internal var issuingCountryNavigator: DocumentSelectionNavigator? = null
        private set
    lateinit var initialLoadingUseCase: InitialLoadingDataUseCase
    lateinit var handleBackActionFromConfirmationViewUseCase: HandleBackActionFromConfirmationViewUseCase
    lateinit var handleErrorUseCase: IdentificationErrorFlow
    lateinit var handleBackActionFromOnBoardingViewUseCase: HandleBackActionFromOnBoardingViewUseCase
    lateinit var garveLioService: GarveLioView
    lateinit var handleCameraSessionBackActionUseCase: BackActionUseCase
    lateinit var storeIdentificationCallbackStatusRegular: AuthResultStore
    lateinit var nfcReadingUseCase: NFCReadingUseCase

    /**
     * Parent of every coroutine started through launch (via coroutineContext) and through scope.
     * As a SupervisorJob it keeps one failing child from cancelling the others. onCleared cancels
     * it.
     */
    private var job: Job = SupervisorJob()
    /**
     * Built on the same job as coroutineContext, so cancelling job in onCleared stops work started
     * through either one.
     */
    private var scope: CoroutineScope = CoroutineScope(job + Dispatchers.Main)

    /**
     * Taken from the GallazaController singleton on first access, through LoggingHandlerProvider,
     * rather than when the view model is built.
     */
    private val loggingHandler: GallazaLoggingHandlerUseCase by lazy(LoggingHandlerProvider)
    /**
     * A new SentryLogger for each view model, created lazily by DefaultProviderFactory.
     */
    val loggingApiProvider: AppLogger by lazy(DefaultProviderFactory)
    /**
     * Wraps both loggers above. Its first access, which setup makes through setGallazaSettings
     * before anything else, also creates them.
     */
    val internalLoggingHandler: GallazaInternalLoggingHandlerUseCase by lazy {
        GallazaInternalLoggingHandlerUseCase(loggingApiProvider, loggingHandler)
    }

    /** Told when the face camera's upload button is pressed. */
    val uploadImageTracker: UploadImageTracker by lazy { UploadImageTracker(internalLoggingHandler) }

    /**
     * Replaced only from within this class; callers see the current session state.
     */
    var sessionState = SessionState()
        private set
    /**
     * Starts as a default InternalSettings and is swapped for the one passed to setup. Saved
     * questionnaire answers and the privacy-policy flag are read from and written to whichever
     * instance is current.
     */
    var gallazaInternalSettings = InternalSettings()
        private set
    /**
     * Backing holders for the read-only LiveData getters below. Only this class posts to them.
     */
    private var _providers = MutableLiveData<List<Provider>>()
    private var _questionnaire = MutableLiveData<Pair<QuestionnaireList, List<Country>>>()
    private var _questionnaireSubmitted = MutableLiveData<Event<Boolean>>()
    private var _documentTypes = MutableLiveData<List<FlowState>>()
    val documentTypesEvent = MediatorLiveData<Event<List<FlowState>>>()
    private val _countries = MutableLiveData<List<Country>>()
    /**
     * Set to loading in setup, then to success by loadDocumentTypes, checkIssuingCountry or
     * setInitialLoadingDataViewModel. The first two use postValue, so their success lands on the
     * main thread later than setValue would.
     */
    var initialLoadingResult = MediatorLiveData<Resource<InitialLoadingState>>()
        private set
    /**
     * Also handed to GallazaDependencies, the session-start slice and the photo-upload slice, so
     * disposing it in onCleared ends the subscriptions those components added as well.
     */
    var disposables = CompositeDisposable()
        private set
    /**
     * Holds most fetch chains and the photo-result observation. cancelDocumentCapture clears it,
     * which stops pending work but leaves the container usable; onCleared disposes it for good.
     */
    private var requestDisposables = CompositeDisposable()
    /**
     * Passed only to GallazaDependencies and disposed in onCleared.
     */
    private val diDisposables = CompositeDisposable()
    val sessionDisposables = CompositeDisposable()
    val cameraDisposables = CompositeDisposable()
    /**
     * updateDocument posts a fresh true Event here when the current content is true, so observers
     * that already consumed the earlier event see it again.
     */
    var documentConfirmed = MutableLiveData<Event<Boolean>>()
        private set
    var statusMessage = MutableLiveData<Event<StatusMessage>>()
        private set
    /** True while the flow waits for the network to come back (the NFC step keeps working meanwhile). */
    val nfcFlowLiveData = MutableLiveData<Event<Boolean>>()


    /**
     * Read-only views of the backing MutableLiveData fields above.
     */
    val providers: LiveData<List<Provider>>
        get() = _providers

    val questionnaire: LiveData<Pair<QuestionnaireList, List<Country>>>
        get() = _questionnaire

    val questionnaireSubmitted: LiveData<Event<Boolean>>
        get() = _questionnaireSubmitted

    val documentTypes: LiveData<List<FlowState>>
        get() = _documentTypes

    val countries: LiveData<List<Country>>
        get() = _countries

    /**
     * Rebuilt on each read from the same job. Coroutines started by launch on this object
     * therefore share cancellation with those started through scope.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * Kept in the error slice rather than here. initializeDependencies assigns it from diProvider,
     * and callers push messages through its getErrorMessage() subject.
     */
    var errorRouter: ErrorStoreAccessor
        get() = observeGallazaErrorSliceImpl.gallazaErrorUiUseCase
        set(value) {
            observeGallazaErrorSliceImpl.gallazaErrorUiUseCase = value
        }

    /**
     * Like the two properties after it, this one holds no state of its own: reads and writes go
     * straight to a field of the user-details slice or the photo-upload slice.
     */
    var callbackStatusStore: GarveLioViewModel
        get() = identificationUserDetailsSliceImpl.storeUploadedPhotosStateUseCase
        set(value) {
            identificationUserDetailsSliceImpl.storeUploadedPhotosStateUseCase = value
        }

    internal var cameraInstructionsProvider: StepUiMapper
        get() = identificationUserDetailsSliceImpl.getCurrentDocumentStepsManager
        set(value) {
            identificationUserDetailsSliceImpl.getCurrentDocumentStepsManager = value
        }

    var faceAuthenticationPhotoPreparer: ImagePreparer
        get() = photoUploadSliceImpl.prepareImageForFaceAuthenticationUseCase
        set(value) {
            photoUploadSliceImpl.prepareImageForFaceAuthenticationUseCase = value
        }

    /**
     * Makes the chosen document current and derives the type name the backend expects. Outside a
     * retake that name is sent. Inside a retake the local flow restarts on the document and the
     * callback runs at once, with no request sent.
     */
    private fun setDocumentType(document: FlowState, documentTypeSetCallback: () -> Unit) {
        currentDocumentStore.currentDocumentClassSetter(document)
        val typeInfo = currentDocumentStore.getCurrentDocument()!!.getDocumentTypeData()
        // The when has no else branch, so these two NameUIViewModel cases cover every value. A
        // Resource model sends the document enum's name; a Text model sends its own text.
        val documentType = when (typeInfo.getUiViewModelWithName()) {
            is NameUIViewModel.Resource -> currentDocumentStore.getCurrentDocument()!!.getDocumentTypeData().getEnum().name
            is NameUIViewModel.Text -> (typeInfo.getUiViewModelWithName() as NameUIViewModel.Text).text
        }
        // The auth token is read from the GallazaController singleton's settings, not from this
        // view model's gallazaSettings field.
        val request = DocumentTypeRequest(GallazaController.getInstance().getSettings().authToken, documentType)
        // In a retake the flow manager must already exist and hold a current document, because
        // both are force-unwrapped.
        if (isRetakeFlow()) {
            gallazaFlowManager!!.setDocumentTypeData(document)
            gallazaFlowManager!!.startIdentificationFlow(gallazaFlowManager!!.getCurrentDocument()!!)
            documentTypeSetCallback()
        } else {
            // Here the callback runs only once the API use case reports the type as set, and the
            // request is tied to disposables.
            setDocumentTypeToAPIUseCase.setDocumentType(document, request, disposables, documentTypeSetCallback)
        }
    }

    /**
     * Pulls the per-session collaborators from diProvider and builds the two loading use cases
     * over apiService. It also initializes the session-start, settings, analysis and upload
     * slices. Inside, a line that reads an earlier result must stay after it:
     * storeUserDetailsDetails is configured before the use cases that take it, and
     * handleErrorUseCase is assigned before the upload slice receives it.
     */
    private fun initializeDependencies(
        application: Application,
        gallazaSettings: GallazaSettingsV2,
        callbacksDeliveryUseCase: CallbacksDeliveryUseCase
    ) {
        internalStorageManager = diProvider.provideInternalStorageManager()
        getLocalCountryListUseCase = diProvider.provideGetLocalCountryListUseCase()
        faceAuthenticationInfoStore = diProvider.provideFaceAuthenticationInfoStore()
        faceDetectionUseCase = diProvider.provideFaceDetectionUseCase()
        // Goes through the callbackStatusStore setter, so the value ends up in the user-details
        // slice.
        callbackStatusStore = diProvider.provideCallbackStatusStore()
        handleErrorUseCase = diProvider.provideHandleErrorUseCase()
        storeUserDetailsDetails = diProvider.provideUserDetailsStore()
        currentDocumentStore = diProvider.provideCurrentDocumentStore()
        // Configured before any use case below is given the store, so those use cases see the host
        // and internal settings from their first call.
        storeUserDetailsDetails.configure(gallazaSettings, gallazaInternalSettings)
        // Document types, countries and partner info all use the same apiService, store and
        // logging handler instance.
        getDocumentTypesUseCase =
            GetDocumentTypesUseCase(application, apiService, storeUserDetailsDetails, internalLoggingHandler)
        initialLoadingUseCase = InitialLoadingDataUseCase(
            application,
            GetCountriesListUseCase(apiService, storeUserDetailsDetails, internalLoggingHandler),
            GetPartnerInfoUseCase(apiService, storeUserDetailsDetails, internalLoggingHandler),
            internalLoggingHandler
        )
        updateIdentificationWithSuspectedStatus =
            diProvider.provideIdentificationComponent().provideUpdateIdentificationWithSuspectedStatus()
        // Nullable and private; it is only assigned here.
        initialLoadingStore = diProvider.provideInitialLoadingStore()
        errorRouter = diProvider.provideErrorRouter()
        getIdentificationStepsStateUIUseCase = diProvider.provideGetIdentificationStepsStateUIUseCase()
        storeIdentificationCallbackStatusRegular = diProvider.provideStoreIdentificationCallbackStatusRegular()
        flowDataConsumer = diProvider.provideFlowDataConsumer()
        callbacksHandlingUseCase = diProvider.provideIdentificationComponent().provideCallbacksHandlingUseCase()
        // setup calls this same setter again when an activity is recreated, so callbacks go to the
        // newest delivery use case.
        callbacksHandlingUseCase.setCallbacksDeliveryUseCase(callbacksDeliveryUseCase)
        garveLioService = diProvider.provideGarveLioService()
        setIdentificationStatusAfterStateRestorationUseCase =
            diProvider.provideIdentificationComponent().provideSetIdentificationStatusAfterStateRestorationUseCase()
        setIdentificationStatusOnSavedInstanceUseCase =
            diProvider.provideIdentificationComponent().provideSetIdentificationStatusOnSavedInstanceUseCase()
        cameraUIParametersStore = diProvider.provideCameraUIParametersStore()
        // The session slice shares disposables, so its start-session request ends with the view
        // model.
        startSessionSliceImpl.init(gallazaSettings, disposables)
        gallazaSettingsCheckingImpl.initialize(gallazaSettings, gallazaInternalSettings)
        // The analysis slice receives requestDisposables rather than disposables, along with the
        // DI graph's schedulers.
        documentAnalyzationSliceImpl.init(requestDisposables, diProvider.provideSchedulers())
        photoUploadSliceImpl.initDependencies(disposables, handleErrorUseCase)
        nfcReadingUseCase = diProvider.provideNFCReadingUseCase()
        getNFCKeyValuesUseCase = diProvider.provideGetNFCKeyValuesUseCase()
        getProviderListUseCase = diProvider.provideGetProviderListUseCase()
        // A new holder for every initialization. Because setup guards initialize, this runs once
        // per view model.
        activityStateHolder = ActivityStateHolderImpl()
        getSmartEnginesFileUseCase = diProvider.provideGetSmartEnginesFileUseCase()
        // This setter, like the two below, stores the value in the photo-upload slice, not in this
        // class.
        setPhotoUploadManager(diProvider.providePhotoUploadManager())
        faceAuthenticationPhotoPreparer = diProvider.provideFaceAuthenticationPhotoPreparer()
    }

    /**
     * Runs once per view model instance, since setup returns early after the first call.
     */
    private fun initialize(
        gallazaSettings: GallazaSettingsV2,
        gallazaInternalSettings: InternalSettings,
        callbacksDeliveryUseCase: CallbacksDeliveryUseCase
    ) {
        this.gallazaSettings = gallazaSettings
        identificationUserDetailsSliceImpl.setGallazaSettings(gallazaSettings)
        // The dependency graph is created once here and kept. It receives all three disposable
        // containers, so providers can attach their work to this view model's lifetime. Every
        // provideX call after this point reads from it.
        diProvider = GallazaDependencies(
            application,
            ApiServiceProvider(),
            RxJavaUtilsProvider(),
            NFCDIProviderInjector.getNFCDIProvider(),
            disposables,
            requestDisposables,
            diDisposables,
            internalLoggingHandler,
            gallazaRoutingImpl
        )
        this.gallazaInternalSettings = gallazaInternalSettings
        // apiService comes from the network component that diProvider has just built.
        apiService = diProvider.provideNetworkComponent().provideApiService()
        photoUploadSliceImpl.attachScope(scope)
        // Order matters here. initializeDependencies reads diProvider, apiService and
        // gallazaInternalSettings, so all three must be assigned above. photoUploadSliceImpl gets
        // its scope before attach() is called on it.
        initializeDependencies(application, gallazaSettings, callbacksDeliveryUseCase)
        // Runs after initializeDependencies because faceAuthenticationInfoStore is assigned there.
        identificationUserDetailsSliceImpl.setFaceAuthenticationInfoStore(faceAuthenticationInfoStore)
    }

    /**
     * A locale chosen by the host wins over the partner's. With none chosen, the partner's locale
     * is written back into gallazaSettings, so resolveCameraInstructions picks it up later.
     * Example: host locale null and partner locale set gives selectedLocale set to the partner's
     * value and an event posted. If both are null, nothing is posted.
     */
    private fun applyLocale(gallazaSettings: GallazaSettingsV2, partnerInfo: PartnerInfo) {
        var locale = partnerInfo.locale
        if (gallazaSettings.selectedLocale != null) {
            locale = gallazaSettings.selectedLocale!!
        } else {
            gallazaSettings.selectedLocale = partnerInfo.locale
        }
        if (locale != null) {
            // The event goes to the settings slice's settingsLoadedState, the same holder
            // localeChanged returns.
            localeChanged().value = Event(true)
        }
    }

    /**
     * Runs after a successful provider login, either straight from handleUrjanetLoginResponse or
     * after an MFA answer through MfaResponseAction. Which branch it takes is decided by
     * getUrjanetFlowType.
     */
    private fun navigateByUrjanetFlowType(activity: GallazaMainActivity) {
        when (getUrjanetFlowType()) {
            // In a regular flow the activity continues the identification itself.
            UrjanetFlowTypeEnum.REGULAR -> activity.continueAfterProviderLogin()
            // The current document stays set when the retake flow opens, so the retake goes on
            // with it.
            UrjanetFlowTypeEnum.RETAKE -> {
                retakeStarted().value = true
                openRetakeFlow().value = Event(false)
            }
            // The branch depends on the callback controller: if it holds an in-process handler,
            // the host's waiting fragment is shown; otherwise the retake-only-login finished
            // screen opens.
            UrjanetFlowTypeEnum.RETAKE_ONLY_LOGIN -> {
                val controller = GallazaCallbackController
                if (controller.gallazaInProcessGarveLioHandler != null) {
                    // Requires a current document, because the steps are read with !!.
                    val steps = StepsMapper.toSteps(currentDocumentStore.getCurrentDocument()!!.getSteps())
                    val fragment = controller.onGallazaFlowFinished(GallazaFlowSettings(steps))
                    customWaitingFragment().value = Event(fragment)
                } else {
                    openRetakeOnlyLoginFinished().value = Event(true)
                }
                // stepsCompletionHandler is null until applyPartnerInfo has run, and then the
                // retake steps are not saved. gallazaFlowManager, by contrast, is force-unwrapped.
                stepsCompletionHandler?.saveRetakeSteps(gallazaFlowManager!!.getRetakeResult())
                // The login is the retake's only step: the retake's session counts it done, so
                // processing starts again (the flow leaves URJANET out of the photos it waits for).
                gallazaFlowManager!!.onPhotoUploaded(PhotoUploadResultModel(true), Step.URJANET.jsonName, SkipAnalysisEnum.Success)
            }
        }
    }

    /**
     * Subscribes to the flow manager's photo upload subject for one upload. Each delivery posts a
     * success state or a failure outcome, and afterwards photoUploadState returns to Initial.
     * Observers therefore see Loading (set by onPhotoTaken), then Success or a Failure in
     * photoUploadError, and then Initial.
     */
    private fun observePhotoUploadResults() {
        requestDisposables.add(
            gallazaFlowManager!!.getPhotoUploadSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ model ->
                    Log.d("gallazaSDKLog", "navigateFromPhotoResultsIntent delivered: $model")
                    // A failure sets the validation outcome and leaves photoUploadState alone,
                    // except for the reset to Initial that follows.
                    if (model.success) {
                        photoUploadState().value = CameraSessionState.Success(model.isImageUploaded, PhotoValidationStepType.Step)
                    } else {
                        photoUploadError().value = ValidationOutcome.Failure(
                            model.errorMessage,
                            model.canContinue,
                            model.canRetry,
                            PhotoErrorParser.parseErrorIdentifier(model.errorIdentifier),
                            PhotoValidationStepType.Step
                        )
                    }
                    // setValue dispatches synchronously to active observers, so they receive the
                    // Success before this Initial, in that order.
                    photoUploadState().value = CameraSessionState.Initial
                    // The subject is replaced after every delivery, as onPhotoTaken also does
                    // before it counts a step.
                    gallazaFlowManager!!.resetPhotoUploadSubject()
                }, { error ->
                    handleErrorUseCase.handleError(error)
                })
        )
    }

    /**
     * Builds the session from the loaded partner info and countries. The flow data initializer is
     * initialized and attached first, because the upload config, flow manager, flow data store and
     * many of the slices' collaborators are read from it. Afterwards the slices' setters are
     * wired, a predefined issuing country is recorded, and the method ends with the camera step
     * mapper and the user-details slice, which need the finished session.
     */
    private fun applyPartnerInfo(partnerInfo: PartnerInfo, gallazaSettings: GallazaSettingsV2, countryList: List<Country>) {
        internalLoggingHandler.setPartnerInfo(partnerInfo)
        // The last opened fragment name, when one is recorded, is logged under the ERROREVENT tag
        // once partner info is known.
        if (internalLoggingHandler.lastOpenedFragment != null) {
            internalLoggingHandler.logEvent(
                GallazaLoggingTypeEnum.ERROREVENT.tag,
                internalLoggingHandler.lastOpenedFragment!!
            )
        }
        // initialize must run before attach, and both must run before the getUploadConfig,
        // getFlowDataStore and provideGallazaFlowManager reads below.
        diProvider.provideFlowDataInitializer()
            .initialize(gallazaSettings, partnerInfo, storeUserDetailsDetails, countryList)
        diProvider.provideFlowDataInitializer().attach(
            diProvider.provideGallazaFlowManager(),
            diProvider.provideDocumentStore(),
            diProvider.provideSessionStore(),
            diProvider.provideNetworkComponent(),
            diProvider.provideSchedulers(),
            internalStorageManager
        )
        setUploadConfig(diProvider.provideFlowDataInitializer().getUploadConfig())
        setUploadProgressHandler(diProvider.provideUploadProgressHandler())
        val flowManager = diProvider.provideGallazaFlowManager()
        // Unlike most fields here, gallazaFlowManager may be assigned null; the ?. call below
        // handles that, but later !! reads do not.
        gallazaFlowManager = flowManager
        flowManager?.setLoggingHandler(internalLoggingHandler)
        getIssuingCountryNavigationDestinationUseCase =
            diProvider.provideGetIssuingCountryNavigationDestinationUseCase()
        issuingCountryNavigator = diProvider.provideIssuingCountryNavigator()
        // flowDataConsumer was set in initializeDependencies. The initializer's flow data store
        // must already exist here, or the !! throws.
        flowDataConsumer!!.accept(diProvider.provideFlowDataInitializer().getFlowDataStore()!!)
        setCameraSessionStore(diProvider.provideCameraSessionStore())
        setSessionStarter(diProvider.provideSessionStarter())
        setDocumentTypeToAPIUseCase = diProvider.provideSetDocumentTypeToAPIUseCase()
        setIssuingCountryToAPIUseCase = diProvider.provideSetIssuingCountryToAPIUseCase()
        sessionPreferences = diProvider.provideSessionPreferences()
        sessionObserver = diProvider.provideSessionObserver()
        setUserDetailsConfig(diProvider.provideUserDetailsConfig())
        documentAnalysisController = diProvider.provideDocumentAnalysisController()
        storeDocumentAnalyzationData = diProvider.provideStoreDocumentAnalyzationData()
        stepsCompletionHandler = diProvider.provideStepsCompletionHandler()
        flowDataStore = diProvider.provideFlowDataInitializer().getFlowDataStore()
        setDocumentAnalysisProcessor(diProvider.provideDocumentAnalysisProcessor())
        setDocumentAnalysisObserver(diProvider.provideDocumentAnalysisObserver())
        setSdkCloseHandler(diProvider.provideSdkCloseHandler())
        handleBackActionFromConfirmationViewUseCase = diProvider.provideHandleBackActionFromConfirmationViewUseCase()
        handleBackActionFromOnBoardingViewUseCase = diProvider.provideHandleBackActionFromOnBoardingViewUseCase()
        handleCameraSessionBackActionUseCase = diProvider.provideHandleCameraSessionBackActionUseCase()
        uploadStateStore = diProvider.provideUploadStateStore()
        setNFCReadingFailedUseCase = diProvider.provideSetNFCReadingFailedUseCase()
        sendNFCDataGroupsUseCase = diProvider.provideSendNFCDataGroupsUseCase()
        navigateFromGarveLioUseCase = diProvider.provideNavigateFromGarveLioUseCase()
        setPhotoUploadRepository(diProvider.providePhotoUploadRepository())
        checkProviderCredentialsUseCase = diProvider.provideCheckProviderCredentialsUseCase()
        documentAngleDetectionUseCase = diProvider.provideDocumentAngleDetectionUseCase()
        submitMFAResponseUseCase = diProvider.provideSubmitMFAResponseUseCase()
        fetchQuestionnaireUseCase = diProvider.provideFetchQuestionnaireUseCase()
        submitQuestionnaireUseCase = diProvider.provideSubmitQuestionnaireUseCase()
        submitPrivacyPolicyUseCase = diProvider.provideSubmitPrivacyPolicyUseCase()
        // Receives the same flow data store that flowDataStore holds from the assignment above.
        faceDetectionUseCase.setIdentificationUserDetailsService(flowDataStore)
        // A Predefined country is reported to the host's user flow controller and to the flow
        // manager straight away. Initial leaves the choice to the country selection screen.
        when (val issuingCountryResult = countryList.selectSingle()) {
            is IssuingCountryState.Predefined -> {
                GallazaUserFlowController.onIssuingCountrySelected(issuingCountryResult.country.countryISO)
                gallazaFlowManager?.onCountrySelected(issuingCountryResult.country)
            }
            IssuingCountryState.Initial -> {}
        }
        // Needs both flowDataStore and gallazaFlowManager non-null, so it runs after both are
        // assigned.
        cameraInstructionsProvider = StepUiMapper(gallazaSettings, flowDataStore!!, gallazaFlowManager!!)
        identificationUserDetailsSliceImpl.initialize(
            flowDataStore!!,
            currentDocumentStore,
            storeDocumentAnalyzationData,
            gallazaInternalSettings
        )
    }

    /**
     * Fetches the document types, derives the two NFC flags from partner info and builds the step
     * lists. The result is stored in the session, the documentTypes LiveData and the loaded state,
     * and initial loading is then reported as success. A failure goes to handleErrorUseCase and
     * leaves initialLoadingResult untouched.
     */
    private fun loadDocumentTypes(loadingData: InitialLoadingState?) {
        requestDisposables.add(
            getDocumentTypesUseCase.getDocumentTypes()
                .subscribeOn(diProvider.provideSchedulers().subscribeScheduler())
                .observeOn(diProvider.provideSchedulers().observeScheduler())
                .subscribe({ list ->
                    val nfcRequired = flowDataStore!!.partnerInfo.nfcRequired
                    // Optional NFC counts only when the partner allows it and the session's
                    // optional-NFC mode is neither NFC_OFF nor TRUSTED_SERVICE. Example:
                    // nfcOptional true with mode NFC_OFF gives false, and nfcOptional false gives
                    // false whatever the mode.
                    val nfcOptional = flowDataStore?.partnerInfo?.nfcOptional == true &&
                        flowDataStore?.nfcOptionalFlowType != NFCOptionalFlowType.NFC_OFF &&
                        flowDataStore?.nfcOptionalFlowType != NFCOptionalFlowType.TRUSTED_SERVICE
                    val documentTypes = DocumentStepListBuilder.buildDocumentSteps(list, nfcRequired, nfcOptional)
                    flowDataStore!!.availableDocumentTypes = documentTypes
                    updateDocumentTypes(documentTypes)
                    initialLoadingData?.setDocumentTypes(documentTypes)
                    // loadingData is the caller's value and may be null; from selectIssuingCountry
                    // it always is.
                    initialLoadingResult.postValue(Resource.success(loadingData))
                }, { error ->
                    handleErrorUseCase.handleError(error)
                })
        )
    }

    /**
     * Sends the chosen country to the backend. On success, a partner using smart engines first
     * requests the country's engine file, and PathSelectionHandler then posts the path and loads
     * document types. Otherwise document types load straight away. The decision reads
     * initialLoadingData, so with no loaded data the smart-engines request is skipped.
     */
    private fun setIssuingCountry(countryCode: String, loadingData: InitialLoadingState? = null) {
        val request = CountrySetRequest(countryCode, gallazaSettings.authToken)
        setIssuingCountryToAPIUseCase.setIssuingCountry(request, disposables) {
            val partnerInfo = initialLoadingData?.partnerInfo
            // Example: partnerInfo present with smartEngines false, or initialLoadingData null,
            // goes straight to loadDocumentTypes.
            if (partnerInfo != null && partnerInfo.smartEngines) {
                getSmartEnginesFileUseCase.requestCountryIso(countryCode, PathSelectionHandler(this, loadingData))
            } else {
                loadDocumentTypes(loadingData)
            }
        }
    }

    private fun logSdkVersion() {
        // Records the SDK version and flavor in the process-wide log collector each time data is
        // applied.
        LogCollector.getInstance().addVersionInfo(SdkVersionManager.getVersionAndFlavor())
    }

    /**
     * Returns the same holder as the documentConfirmed property.
     */
    fun documentConfirmed(): MutableLiveData<Event<Boolean>> = documentConfirmed

    fun setAnalysisInProgress(value: Boolean) {
        // Stored on the routing slice; onPhotoTaken clears it when a photo needs no upload.
        gallazaRoutingImpl.analysisInProgress = value
    }

    /**
     * Restarts the flow manager on its own current document; both the manager and the document
     * must be set.
     */
    fun proceedFlow() {
        gallazaFlowManager!!.startIdentificationFlow(gallazaFlowManager!!.getCurrentDocument()!!)
    }

    fun openDocumentSelection(): MutableLiveData<Event<Boolean>> = gallazaRoutingImpl.documentSelectionVisibility

    /**
     * Switches to the document that analysis settled on. The flow manager drops its document-type
     * trigger, the analysis store is marked changed, and analysis restarts on the new document.
     * The document then becomes current with all of its steps remaining. The store is updated
     * before navigate runs, because navigate reads currentDocumentStore.
     */
    fun updateDocument(updatedDocument: FlowState) {
        gallazaFlowManager?.resetDocumentTypeSetTrigger()
        storeDocumentAnalyzationData.setDocumentChanged(true)
        gallazaFlowManager!!.onDocumentTypeItemSet()
        gallazaFlowManager!!.startAnalysis(updatedDocument)
        currentDocumentStore.currentDocumentClassSetter(updatedDocument)
        setRemainingSteps(updatedDocument.getSteps().toMutableList())
        documentAnalysisState().value = UiState.DocumentUpdated(updatedDocument)
        // peekContent reads the event without consuming it, so the check works even after an
        // observer has handled it.
        if (documentConfirmed.value?.peekContent() == true) {
            documentConfirmed.value = Event(true)
        }
        navigate()
    }

    fun setDocumentAnalysisObserver(documentAnalysisObserver: DocumentAnalysisRunner) {
        // The analysis slice keeps both analysis collaborators; applyPartnerInfo sets them through
        // this setter and the next.
        documentAnalyzationSliceImpl.getDocumentAnalysisAfterInitialUseCase = documentAnalysisObserver
    }

    /**
     * The validation outcome shown after a failed upload; navigate resets it to null before
     * opening a camera.
     */
    internal fun photoUploadError(): MutableLiveData<ValidationOutcome> = gallazaUIVisibilityImpl.cameraResult

    fun setDocumentAnalysisProcessor(documentAnalysisProcessor: DocumentAnalysisRequest) {
        documentAnalyzationSliceImpl.getDocumentAnalysisInitiallyUseCase = documentAnalysisProcessor
    }

    fun finishAnalysis() {
        // Runs the slice's after-initial analysis. onPhotoTaken calls it in a retake instead of
        // navigating.
        documentAnalyzationSliceImpl.analyzeAfterInitial()
    }

    fun cameraPreviewVisible(): LiveData<Boolean> = gallazaUIVisibilityImpl.imageLayoutVisibility

    fun setCameraSessionActive(value: Boolean) {
        gallazaRoutingImpl.cameraSessionActive = value
    }

    fun openSuspectedResults(): MutableLiveData<Event<Boolean>> = gallazaRoutingImpl.suspectedResultsFragment

    fun openCountrySelection(): MutableLiveData<Event<Boolean>> = gallazaRoutingImpl.countrySelectionFragment

    fun selectDefaultDocument(context: Context) {
        // The default document comes from diProvider's provider for the given context and then
        // goes through selectDocument like a user choice.
        selectDocument(diProvider.provideDefaultDocumentProvider().getDefaultDocument(context))
    }

    /**
     * Delegated to the liveness slice; onInitialDataLoaded reports an error when this returns
     * false.
     */
    fun isLivenessAllowed(partnerInfo: PartnerInfo): Boolean = livenessCheckSliceImpl.isZoomIdCheckAvailable(partnerInfo)

    fun closeSdk() {
        // Exit handling lives in the close slice, which applyPartnerInfo wires through
        // setSdkCloseHandler.
        handleOnSDKCloseSliceImpl.handleUserExit()
    }

    fun openGarveLio(): MutableLiveData<Event<Boolean>> = gallazaRoutingImpl.garveLioFragment

    fun setImageUri(uri: Uri) {
        gallazaUIVisibilityImpl.setImageUri(uri)
    }

    internal fun cameraInstructions(): MutableLiveData<CurrentStepUIViewModel> =
        identificationUserDetailsSliceImpl.documentLiveData

    /**
     * Starts the NFC read from the Main scope and moves it to IO. The private overload receives
     * the IO coroutine's own scope and posts its result back on Main.
     */
    fun launchNFCReading(isoDep: IsoDep, readingValues: NFCReadingKeyValuesModel) {
        launch {
            withContext(Dispatchers.IO) {
                launchNFCReading(this, isoDep, readingValues)
            }
        }
    }

    fun retakeButtonVisible(): LiveData<Boolean> = gallazaUIVisibilityImpl.retakeButtonPressedStateData

    fun setShowImageLayoutVisibility(showImageLayoutVisibility: Boolean?) {
        gallazaUIVisibilityImpl.setImageLayoutVisibility(showImageLayoutVisibility)
    }

    fun openConfirmation(): MutableLiveData<Event<Boolean>> = gallazaRoutingImpl.confirmationFragment

    fun onAuthenticationResult(authenticationResultResponse: AuthenticationResultResponseInternal) {
        // The result is posted through the GarveLio slice and comes back through
        // authenticationResult().
        garveLioHandlerSliceImpl.postAuthenticationResult(authenticationResultResponse)
    }

    fun setToolbarVisibility(visibility: Boolean) {
        gallazaUIVisibilityImpl.setVisibilityState(visibility)
    }

    /**
     * Fetches the provider list through retrySingleWithDelay with the arguments 5 and 5L, while
     * cancelIdentification and fetchNFCKeyValues use the shared networking constants. On success
     * the providers are published, and false is posted to the holder openOnboarding returns, which
     * is providerLoadingLiveData.
     */
    fun loadProviders() {
        requestDisposables.add(
            retrySingleWithDelay(
                getProviderListUseCase.fetchProviderList(AuthTokenRequest(gallazaSettings.authToken)),
                5,
                5L,
                false
            )
                .subscribeOn(diProvider.provideSchedulers().subscribeScheduler())
                .observeOn(diProvider.provideSchedulers().observeScheduler())
                .subscribe({ dto ->
                    internalLoggingHandler.logEvent(
                        GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                        "finished - identification/get-providers"
                    )
                    _providers.value = dto.providers!!
                    openOnboarding().value = Event(false)
                }, { error ->
                    handleErrorUseCase.handleError(error)
                })
        )
    }

    /**
     * Goes to the error slice's post method; showGallazaError instead sets the value through
     * setGallazaErrorValue.
     */
    fun handleGallazaError(gallazaError: GallazaError) {
        observeGallazaErrorSliceImpl.postGallazaError(gallazaError)
    }

    fun openNfcReading(): MutableLiveData<Event<Boolean>> = gallazaRoutingImpl.nfcReadingFragment

    /**
     * Applies loaded data in a fixed order: version logging, then the locale, then
     * initialLoadingData is stored before applyPartnerInfo builds the session, and the country
     * list is published last. A partner that does not allow liveness only pushes a liveness error
     * message through the error router; the method still returns normally.
     */
    fun onInitialDataLoaded(initialLoadingDataViewModel: InitialLoadingState) {
        logSdkVersion()
        applyLocale(gallazaSettings, initialLoadingDataViewModel.partnerInfo)
        initialLoadingData = initialLoadingDataViewModel
        val partnerInfo = initialLoadingDataViewModel.partnerInfo
        applyPartnerInfo(partnerInfo, gallazaSettings, initialLoadingDataViewModel.getCountries())
        _countries.value = initialLoadingDataViewModel.getCountries()
        if (!isLivenessAllowed(partnerInfo)) {
            errorRouter.getErrorMessage().onNext(ErrorMessageResources.getLivenessErrorType())
        }
    }

    internal fun photoUploadErrorState(): MediatorLiveData<ValidationOutcome> = gallazaUIVisibilityImpl.cameraResultEvent

    fun openRetakeFlow(): MutableLiveData<Event<Boolean>> = gallazaRoutingImpl.retakeFlowFragment

    fun openCaptcha(): MutableLiveData<Event<Boolean>> = gallazaRoutingImpl.captchaVisibility

    fun startSession(callback: () -> Unit) {
        // The slice runs the callback once the session has started; registerFinishCallback goes
        // through here too.
        startSessionSliceImpl.startSession(callback)
    }

    fun gallazaError(): LiveData<GallazaError> = observeGallazaErrorSliceImpl.observeGallazaErrors()

    fun nfcKeyValues(): MutableLiveData<Event<NFCReadingKeyValuesModel>> = nfcFlowSliceImpl.nfcKeyValuesLiveData

    /**
     * May be called on every activity creation. After the first call it only hands the new
     * callbacks delivery to callbacksHandlingUseCase, so callbacks reach the new activity, and it
     * returns before anything reloads.
     */
    fun setup(
        gallazaSettings: GallazaSettingsV2,
        gallazaInternalSettings: InternalSettings,
        isSavedInstance: Boolean,
        callbacksDeliveryUseCase: CallbacksDeliveryUseCase
    ) {
        // Runs before the early return, so a recreated activity's settings still reach the logging
        // handler, even though the gallazaSettings field keeps its first value.
        internalLoggingHandler.setGallazaSettings(gallazaSettings)
        this.isSavedInstance = isSavedInstance
        if (activityMarker != null) {
            callbacksHandlingUseCase.setCallbacksDeliveryUseCase(callbacksDeliveryUseCase)
            Logger.info("cameraactivity recreated, cameraviewmodel not")
            return
        }
        Logger.info("cameraactivity recreated, cameraviewmodel also")
        activityMarker = Any()
        initialize(gallazaSettings, gallazaInternalSettings, callbacksDeliveryUseCase)
        // Set to loading before any request starts. On a restored instance
        // setInitialLoadingDataViewModel later turns it to success.
        initialLoadingResult.value = Resource.loading(null)
        observeAppInBackground()
        // A restored session gets its loaded data from the saved state instead; face
        // authentication loads its own (token info) from its splash screen.
        if (!isSavedInstance && isIdentificationFlow()) {
            startInitialLoading()
        }
    }

    /**
     * The host's settings start the session: setup with the flow's callbacks delivery. After a
     * process death the restored settings come back here with isSavedInstance true.
     */
    fun startGallazaSession(
        gallazaSettings: GallazaSettingsV2,
        gallazaInternalSettings: InternalSettings,
        isSavedInstance: Boolean,
        callbacksDeliveryUseCase: CallbacksDeliveryUseCase
    ) = setup(gallazaSettings, gallazaInternalSettings, isSavedInstance, callbacksDeliveryUseCase)

    /**
     * What the session start had loaded before the process died: applied as if just loaded, and
     * reported loaded, so the screens route on from it.
     */
    fun setInitialLoadingDataViewModel(initialLoadingState: InitialLoadingState) {
        // Rebuilds the session exactly as a fresh load does, applyPartnerInfo included. It needs
        // diProvider, so it must run after setup has initialized this instance.
        onInitialDataLoaded(initialLoadingState)
        initialLoadingResult.value = Resource.success(initialLoadingState)
    }

    val identificationStatusRestoreUseCase: SetIdentificationStatusAfterStateRestorationUseCase
        get() = setIdentificationStatusAfterStateRestorationUseCase

    val storeIdentificationCallbackStatus: AuthResultStore
        get() = storeIdentificationCallbackStatusRegular

    /**
     * The session start the first screen waits for: partner info and countries, then the session
     * itself (start-session, then platform and SDK versions), then the document types once the
     * country is known. initialLoadingResult reports loading until then and success after; a
     * failure goes to the error flow.
     */
    fun startInitialLoading() {
        // Uses dispatchError for failures, where the other fetches in this class use handleError.
        requestDisposables.add(
            initialLoadingUseCase.loadInitialData()
                .subscribeOn(diProvider.provideSchedulers().subscribeScheduler())
                .observeOn(diProvider.provideSchedulers().observeScheduler())
                .subscribe({ loadingData ->
                    onInitialDataLoaded(loadingData)
                    // Started without sessionStarted's event: the flow's steps (registerFinishCallback) open the questionnaire.
                    startSessionSliceImpl.startIdentificationSessionToAPIUseCase.startSession(gallazaSettings.authToken, disposables) {
                        // checkIssuingCountry runs only inside the start-session callback, so
                        // document types are never requested before the backend session has
                        // started.
                        checkIssuingCountry(loadingData.partnerInfo, loadingData.getCountries())
                    }
                }, { error ->
                    handleErrorUseCase.dispatchError(error)
                })
        )
    }

    /** The UI settings the host gave for the identification flow. */

    fun uiSettings(): GallazaUISettingsV2 = gallazaSettings.gallazaUISettingsV2

    // --- The screens MainScreenObservers opens that no member above opens: true adds or shows the
    // screen its observer names, false removes it. ---
    val confirmLiveData = MutableLiveData<Event<Boolean>>()
    val statusLiveData = MutableLiveData<Event<Boolean>>()
    val faceRetakeLiveData = MutableLiveData<Event<Boolean>>()
    val mfaLiveData = MutableLiveData<Event<Boolean>>()
    val scanFailedLiveData = MutableLiveData<Event<Boolean>>()
    val cameraFlagLiveData = MutableLiveData<Event<Boolean>>()
    val retakeNfcFlowLiveData = MutableLiveData<Event<Boolean>>()
    /** The provider login a retake layers over the results screen; false removes it once logged in. */
    val retakeLiveData get() = openRetakeFlow()
    val documentCameraVisibleLiveData = MutableLiveData<Event<Boolean>>()
    val cameraRecoveryLiveData = MutableLiveData<Event<Boolean>>()
    val providerLoadingLiveData = MutableLiveData<Event<Boolean>>()
    val uploadFlagLiveData = MutableLiveData<Event<Boolean>>()
    val nfcLoadingLiveData = MutableLiveData<Event<Boolean>>()
    /** A rooted device, a virtual camera or an emulator in a testing or production session. */
    val retakeFlagLiveData = MutableLiveData<Event<Boolean>>()
    /** Composable views given while the partner doesn't allow full customization. */
    val interruptLiveData = MutableLiveData<Event<Boolean>>()

    /** The results screen (setAuthenticationFragmentOpen posts to it). */
    val documentLiveData: MutableLiveData<Event<Boolean?>>
        get() = gallazaRoutingImpl.authenticationFragmentOpen

    /** Whether the close button shows (setToolbarVisibility posts to it). */
    val progressLiveData: MutableLiveData<Event<Boolean>>
        get() = gallazaUIVisibilityImpl.visibilityState


    /**
     * isAnalysisCompleted is nullable; only an explicit false starts analysis, and null leaves it
     * alone.
     */
    fun startAnalysisIfNeeded() {

        if (isAnalysisCompleted() == false) {
            startAnalysis()
        }
    }

    /**
     * A FACE step always gets the view without a rectangle. Any other step asks the mapper, which
     * receives null when no document is current.
     */
    internal fun getCameraViewType(): GallazaCameraViewTypeEnum {
        if (getCurrentStepName() != "FACE") {
            if (cameraInstructionsProvider.isDocumentFrameVisible(currentDocumentStore.getCurrentDocument()?.getCurrentStep())) {
                return GallazaCameraViewTypeEnum.WithRectangle
            }
        }
        return GallazaCameraViewTypeEnum.WithoutRectangle
    }

    /**
     * Records the document's enum on the session first, so flowDataStore must exist, which means
     * after applyPartnerInfo. Once the type is accepted (at once in a retake), the remaining steps
     * are stored, the storage cache is cleared and the flow routes to the next step.
     */
    fun selectDocument(document: FlowState) {
        flowDataStore!!.documentType = document.getDocumentTypeData().getEnum()
        setDocumentType(document) {
            setRemainingSteps(currentDocumentStore.getCurrentDocument()!!.getRemainingSteps())
            internalStorageManager.clearCache()
            showNextStep()
        }
    }

    fun openRetakeOverview(): MutableLiveData<Event<Boolean>> = gallazaRoutingImpl.retakeOverviewFragment

    fun openOnboarding(): MutableLiveData<Event<Boolean>> = providerLoadingLiveData

    fun openMfaGeneral(): MutableLiveData<Event<Boolean>> = gallazaRoutingImpl.mfaGeneralFragment

    /**
     * A Success value means the photo is not uploaded from here. The image is marked available,
     * analysis is flagged off, the step is counted once, and the flow moves on: it finishes
     * analysis in a retake and navigates otherwise. Any other value uploads the item under the
     * current step's name and observes the result.
     */
    fun onPhotoTaken(gallazaUploadItem: GallazaUploadItem, skipAnalysisEnum: SkipAnalysisEnum, idLiveBundle: String?) {
        if (skipAnalysisEnum == SkipAnalysisEnum.Success) {
            setImageAvailable(true)
            setAnalysisInProgress(false)
            // The flow counts the step's photo as uploaded (processing waits for all of them), on a
            // fresh upload subject: the photo's own upload result was delivered already. A step that
            // is counted already (a PDF's upload, or the backend's "already uploaded" answer, counts
            // it) isn't counted again.
            gallazaFlowManager?.resetPhotoUploadSubject()
            val step = getCurrentStepName()
            // Example: if imageUploadSteps holds a CompletedStepItem whose step name equals the
            // current step, counted is true and onPhotoUploaded is not called a second time. A
            // null flow manager or step list gives false through == true.
            val counted = gallazaFlowManager?.getDocumentType()?.imageUploadSteps
                ?.any { it is DocumentStepItem.CompletedStepItem && it.getStep().name == step } == true
            if (step != null && !counted) {
                gallazaFlowManager?.onPhotoUploaded(PhotoUploadResultModel(true), step, skipAnalysisEnum)
            }
            if (isRetakeFlow()) {
                finishAnalysis()
            } else {
                navigate()
            }
            return
        }
        // The step name is read with !!, so a current document is required on the upload path.
        uploadPhoto(
            gallazaUploadItem,
            currentDocumentStore.getCurrentDocument()!!.getCurrentStepName(),
            skipAnalysisEnum,
            idLiveBundle
        )
        // Results arrive on the main thread after this method returns, so Loading, set next, is
        // always seen before the Success or Failure and the Initial that follow.
        observePhotoUploadResults()
        photoUploadState().value = CameraSessionState.Loading
    }

    fun showGallazaError(gallazaError: GallazaError) {
        observeGallazaErrorSliceImpl.setGallazaErrorValue(gallazaError)
    }

    /**
     * Drops the flow manager's upload states, marks the document changed in the analysis store,
     * removes the initial agreement screen and puts the analysis UI back to Reset.
     */
    fun cancelDocumentAnalysis() {
        gallazaFlowManager?.clearUploadStates()
        storeDocumentAnalyzationData.setDocumentChanged(true)
        setAddInitialAgreementFragment(false)
        documentAnalysisState().value = UiState.Reset
    }

    fun uploadPhoto(
        gallazaUploadItem: GallazaUploadItem,
        step: String,
        skipAnalysisEnum: SkipAnalysisEnum,
        idLiveBundle: String?
    ) {
        // The slice prepares, resizes and sends the item with the collaborators applyPartnerInfo
        // gave it, and reports through the flow manager's upload subject.
        photoUploadSliceImpl.uploadItem(gallazaUploadItem, step, skipAnalysisEnum, idLiveBundle)
    }

    fun setAuthenticationFragmentOpen(authenticationFragmentOpenMutableLiveData: Boolean?) {
        gallazaRoutingImpl.setAuthenticationFragmentOpen(authenticationFragmentOpenMutableLiveData)
    }

    fun identificationStepEvent(): MutableLiveData<Event<NextStepEvent>> =
        identificationUserDetailsSliceImpl.resultLiveData

    /**
     * Null when no document is current, which getCameraViewType and openCurrentCamera both accept.
     */
    fun getCurrentStepName(): String? {
        val document = currentDocumentStore.getCurrentDocument()
        return document?.getCurrentStepName()
    }

    fun setLastNavigationDestination(value: String?) {
        gallazaRoutingImpl.lastNavigationDestination = value
    }

    internal fun photoUploadState(): MutableLiveData<CameraSessionState> = gallazaUIVisibilityImpl.capturedDocumentData

    fun retakeStarted(): MutableLiveData<Boolean?> = gallazaRoutingImpl.resultReady

    fun openPrivacyPolicy(): MutableLiveData<Event<Boolean>> = gallazaRoutingImpl.privacyPolicyFragment

    fun openMfaResponseCode(): MutableLiveData<Event<Boolean>> = gallazaRoutingImpl.mfaMethodSelectionFragmentEvent

    /**
     * UrjanetLoggedIn is compared with ==. An MFA response opens the screen for its challenge:
     * CAPTCHA, the response-code screen, or the general MFA screen for one-time code, question,
     * notification and pass code. A challenge matching none of these opens nothing, and other
     * response types are ignored.
     */
    fun handleUrjanetLoginResponse(activity: GallazaMainActivity, response: UrjanetLoginResponse) {
        if (response == UrjanetLoggedIn) {
            navigateByUrjanetFlowType(activity)
        } else if (response is UrjanetMFARequired) {
            when (response.method.challenge) {
                MFAMethodEnum.CAPTCHA.value -> openCaptcha().value = Event(true)
                MFAMethodEnum.MFA_RESPONSE_CODE_METHOD.value -> openMfaResponseCode().value = Event(true)
                MFAMethodEnum.ONE_TIME_CODE.value,
                MFAMethodEnum.QUESTION.value,
                MFAMethodEnum.NOTIFICATION.value,
                MFAMethodEnum.PASS_CODE.value -> openMfaGeneral().value = Event(true)
            }
        }
    }

    fun setRemainingSteps(steps: List<Step2>) {
        // Stores the steps in the user-details slice; selectDocument and updateDocument call this
        // before routing.
        identificationUserDetailsSliceImpl.saveSteps(steps)
    }

    fun showNextStep() {
        // The user-details slice decides the next step from the steps saved above.
        identificationUserDetailsSliceImpl.routeToNextStep()
    }

    /**
     * Starts the delayed check only when the activity's guard reports an active fragment. The
     * coroutine casts the activity to GallazaActivity so that the private suspend overload is
     * chosen, so the activity passed in must be one.
     */
    fun startInternetConnectionCounting(activity: GallazaBaseActivity) {
        val guard = activity.getConnectionCountingGuard()
        val fragmentManager = activity.supportFragmentManager
        if (guard.hasActiveFragment(fragmentManager)) {
            launch {
                withContext(Dispatchers.IO) {
                    startInternetConnectionCounting(activity as GallazaActivity)
                }
            }
        }
    }

    fun setOnboardingShown(value: Boolean) {
        gallazaRoutingImpl.onboardingShown = value
    }

    /**
     * Marks acceptance in the internal settings only on success, and before completion runs. After
     * a failure, completion never runs.
     */
    fun submitPrivacyPolicy(submitPrivacyPolicy: SubmitPrivacyPolicy, completion: () -> Unit) {
        requestDisposables.add(
            submitPrivacyPolicyUseCase.submit(submitPrivacyPolicy)
                .subscribeOn(diProvider.provideSchedulers().subscribeScheduler())
                .observeOn(diProvider.provideSchedulers().observeScheduler())
                .subscribe({
                    gallazaInternalSettings.setPrivacyPolicyAccepted(true)
                    internalLoggingHandler.logEvent(
                        GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                        "finished - identification/submit-privacy-policy"
                    )
                    completion()
                }, { error ->
                    handleErrorUseCase.handleError(error)
                })
        )
    }

    /**
     * True unless the host initialized face authentication; setup starts initial loading only in
     * this case.
     */
    fun isIdentificationFlow(): Boolean = !gallazaSettings.faceAuthenticationInitialization.isFaceAuthentication

    /**
     * Loads the questionnaire for the session's scanRef and pairs it with the local country list
     * inside the chain. Once published, a partner that requires provider selection goes on to
     * loadProviders, which closes the loading screen after providers arrive. Otherwise the loading
     * screen closes at once.
     */
    fun fetchQuestionnaire() {
        requestDisposables.add(
            fetchQuestionnaireUseCase.fetchQuestionnaire2(flowDataStore!!.partnerInfo.scanRef)
                .flatMap { questionnaire ->
                    Single.just(Pair(questionnaire, getLocalCountryListUseCase.getCountries()))
                }
                .subscribeOn(diProvider.provideSchedulers().subscribeScheduler())
                .observeOn(diProvider.provideSchedulers().observeScheduler())
                .subscribe({ result ->
                    internalLoggingHandler.logEvent(
                        GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                        "finished - identification/identifications"
                    )
                    _questionnaire.value = result
                    // flowDataStore is force-unwrapped, so this must run after partner info has
                    // been applied.
                    if (flowDataStore!!.partnerInfo.providerSelectionRequired) {
                        loadProviders()
                    } else {
                        openOnboarding().value = Event(false)
                    }
                }, { error ->
                    handleErrorUseCase.handleError(error)
                })
        )
    }

    fun openQuestionnaire(): MutableLiveData<Event<Boolean>> = gallazaRoutingImpl.questionnaireFragment

    /**
     * Requests the NFC key values with the shared retry constants. Emissions still marked
     * Processing are filtered out, so only another status is mapped and published. The chain is
     * held in disposables, so clearing requestDisposables in cancelDocumentCapture does not stop
     * it.
     */
    fun fetchNFCKeyValues() {
        disposables.add(
            retryObservableWithDelay(getNFCKeyValuesUseCase.fetchKeyValues(gallazaSettings.authToken), RETRY_TIMES_REGULAR_NETWORK, RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK, false)
                .filter(NfcResultNotProcessingFilter)
                .map(NfcResultMapper)
                .subscribeOn(diProvider.provideSchedulers().subscribeScheduler())
                .observeOn(diProvider.provideSchedulers().observeScheduler())
                .subscribe({ model ->
                    internalLoggingHandler.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "finished - nfc/init")
                    nfcKeyValues().value = Event(model)
                }, { error ->
                    handleErrorUseCase.handleError(error)
                })
        )
    }

    fun submitQuestionnaire(questionnaireSubmissionModel: QuestionnaireSubmissionModel) {
        // On success only an event is posted; the answers themselves are stored through the save
        // methods below.
        requestDisposables.add(
            submitQuestionnaireUseCase.submitQuestionnaire2(questionnaireSubmissionModel)
                .subscribeOn(diProvider.provideSchedulers().subscribeScheduler())
                .observeOn(diProvider.provideSchedulers().observeScheduler())
                .subscribe({
                    internalLoggingHandler.logEvent(
                        GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                        "finishedPost - identification/identifications"
                    )
                    _questionnaireSubmitted.value = Event(true)
                }, { error ->
                    handleErrorUseCase.handleError(error)
                })
        )
    }

    fun uploadMessage(): MutableLiveData<Event<String>> = photoUploadSliceImpl.events

    fun setLanguageSelected(value: Boolean) {
        gallazaRoutingImpl.languageSelected = value
    }

    fun updateStepsState() {
        // Reloads the step list in the user-details slice; navigate calls it on every camera
        // branch.
        identificationUserDetailsSliceImpl.resetAndLoadSteps()
    }

    fun openFaceAuthenticationResults(): MutableLiveData<Event<Boolean>> =
        gallazaRoutingImpl.authenticationFragment

    fun currentStep(): LiveData<Step2> = identificationUserDetailsSliceImpl.stepsLiveData

    /**
     * Goes on to document types only when the country is not Initial, the stored result is neither
     * auto- nor manually suspected, and manual identification is INACTIVE. In every other case it
     * reports success without document types. Example: a predefined country with manualSuspected
     * true skips the document-type request.
     */
    fun checkIssuingCountry(partnerInfo: PartnerInfo, countriesList: List<Country>) {
        val result = diProvider.provideIdentificationComponent().provideIdentificationResultStore().getResult()
        if (countriesList.selectSingle() != IssuingCountryState.Initial &&
            !result.suspectedIdentificationStatus.autoSuspected &&
            !result.suspectedIdentificationStatus.manualSuspected &&
            result.manualIdentificationStatus == InternalManualIdentificationStatus.INACTIVE
        ) {
            if (partnerInfo.smartEngines) {
                // With smart engines the list's first country supplies the ISO code, and the
                // loaded state is handed on to PathSelectionHandler.
                getSmartEnginesFileUseCase.requestCountryIso(countriesList.first().countryISO, PathSelectionHandler(this, initialLoadingData))
            } else {
                loadDocumentTypes(initialLoadingData)
            }
        } else {
            // initialLoadingData may be null here, and then the success carries null.
            initialLoadingResult.postValue(Resource.success(initialLoadingData))
        }
    }

    fun isAnalysisCompleted(): Boolean? = identificationUserDetailsSliceImpl.isAnalysisCompleted()

    internal fun photoUploadStates(): MediatorLiveData<CameraSessionState> = gallazaUIVisibilityImpl.capturedDocumentEvent

    fun analysisWarning(): MutableLiveData<Event<AnalyzationState>> = documentAnalyzationSliceImpl.documentStateEvents

    /**
     * In-memory answers win. Only when the store has no sections are the saved answers returned,
     * and with neither a new empty LinkedHashMap is returned.
     */
    fun getAllQuestionnaireAnswers(): Map<String, Map<String, Map<String, ParcelableValue>>> {
        var answers: Map<String, Map<String, Map<String, ParcelableValue>>> = storeUserDetailsDetails.documentConfigs
        val savedAnswers = gallazaInternalSettings.getAnswers()
        if (answers.keys.isEmpty()) {
            answers = if (savedAnswers.keys.isNotEmpty()) {
                savedAnswers
            } else {
                LinkedHashMap()
            }
        }
        return answers
    }

    fun appInBackground(): MediatorLiveData<Boolean> = observeAppInBackgroundSliceImpl.loadingLiveData

    fun openLivenessCheck(): MutableLiveData<Event<Boolean>> = gallazaRoutingImpl.livenessCheckFragment

    /**
     * The language is the selected locale (the host's, or the partner's written back by
     * applyLocale), otherwise the device default language. A current document is required.
     */
    internal fun resolveCameraInstructions(): CurrentStepUIViewModel {
        var language = Locale.getDefault().language
        val selectedLocale = gallazaSettings.selectedLocale
        if (selectedLocale != null) {
            language = selectedLocale
        }
        val currentStep = currentDocumentStore.getCurrentDocument()!!.getCurrentStepName()
        val documentType = currentDocumentStore.getCurrentDocument()!!.getDocumentTypeData().getEnum()
        return cameraInstructionsProvider.updateStep(currentStep, documentType, language)
    }

    override val urjanetLoginResult: MutableLiveData<Event<UrjanetLoginResponse>>
        get() = gallazaRoutingImpl.urjanetLoginResult

    fun analysisRetryEvent(): MutableLiveData<Event<Boolean>> = documentAnalyzationSliceImpl.analyzingEvents

    fun setImageViewResultFullSize(imageViewResultFullSize: Boolean?) {
        // Forwards to the visibility slice's retake-button-enabled state.
        gallazaUIVisibilityImpl.setRetakeButtonEnabled(imageViewResultFullSize)
    }

    fun openRetakeOnlyLoginFinished(): MutableLiveData<Event<Boolean>> =
        gallazaRoutingImpl.retakeOnlyLoginFinished

    /**
     * Delegated to the user-details slice together with the attempt count, which the caller
     * supplies.
     */
    override fun submitLivenessCheck(
        livenessCheck: LivenessCheck,
        sessionToken: String?,
        attemptCount: Int,
        callback: (LivenessResult) -> Unit
    ) {
        identificationUserDetailsSliceImpl.submitLivenessCheck(livenessCheck, sessionToken, attemptCount, callback)
    }

    fun authenticationResult(): MutableLiveData<AuthenticationResultResponseInternal> =
        garveLioHandlerSliceImpl.authenticationResult

    /**
     * Read from the user-details slice through its getViewModelFactory method.
     */
    fun issuingCountryResult(): IssuingCountryState = identificationUserDetailsSliceImpl.getViewModelFactory()

    /**
     * Records the flag on the routing slice and posts the same value as an Event, so false and
     * true both reach openDocumentCamera's observers.
     */
    fun setDocumentCameraOpen(value: Boolean) {
        gallazaRoutingImpl.documentCameraOpen = value
        openDocumentCamera().value = Event(value)
    }

    fun openCameraPermission(): MutableLiveData<Event<Boolean>> = gallazaRoutingImpl.cameraPermissionFragment

    fun openAdditionalSteps(): MutableLiveData<Event<Boolean>> = gallazaRoutingImpl.additionalStepsFragment

    /**
     * The settings slice's settingsLoadedState; applyLocale posts to it.
     */
    fun localeChanged(): MutableLiveData<Event<Boolean>> = gallazaSettingsCheckingImpl.settingsLoadedState

    fun translateInstruction(instructionEnum: InstructionEnum): InstructionEnum =
        identificationUserDetailsSliceImpl.resolveInstruction(instructionEnum)

    /**
     * A null country is ignored. Otherwise the country is sent with no loading state, so the final
     * success carries null.
     */
    fun selectIssuingCountry(value: Country?) {
        if (value != null) {
            setIssuingCountry(value.countryISO)
        }
    }

    fun imageUri(): LiveData<Uri> = gallazaUIVisibilityImpl.imageUriData

    fun openProviderLogin(): MutableLiveData<Event<Boolean>> = gallazaRoutingImpl.providerLoginOpenEvent

    fun resetNavigation() {
        gallazaRoutingImpl.resetNavigation()
    }

    fun mapRetakeSteps(retakeSteps: RetakeSteps): List<Step> =
        garveLioHandlerSliceImpl.buildRetakeSteps(retakeSteps)

    fun nfcReadingResult(): MutableLiveData<Event<NFCReadingResult>> = nfcFlowSliceImpl.nfcResultLiveData

    /**
     * The path is posted to the flow-checking slice's errorEvents holder, which
     * PathSelectionHandler fills.
     */
    fun smartEnginesFilePath(): MutableLiveData<Event<String>> = gallazaFlowCheckingImpl.errorEvents

    /**
     * Per section, in-memory answers with at least one key win over saved ones. Example: an
     * in-memory section that is present but empty falls back to the saved section, and with
     * neither a new empty map is returned.
     */
    fun getQuestionnaireAnswers(key: String): Map<String, Map<String, ParcelableValue>> {
        val answers = storeUserDetailsDetails.documentConfigs
        val savedAnswers = gallazaInternalSettings.getAnswers()
        if (!answers[key]?.keys.isNullOrEmpty()) {
            return answers[key] ?: LinkedHashMap()
        }
        if (!savedAnswers[key]?.keys.isNullOrEmpty()) {
            return savedAnswers[key] ?: LinkedHashMap()
        }
        return LinkedHashMap()
    }

    fun setUserDetailsConfig(userDetailsConfig: LivenessEnrollmentService) {
        // Stored in the user-details slice as its liveness use case; applyPartnerInfo sets it.
        identificationUserDetailsSliceImpl.checkLivelinessUseCase = userDetailsConfig
    }

    /**
     * Picks the next screen from the current document, checked in order. A pending NFC step opens
     * additional steps. A blocked document goes to the host's waiting fragment when the session
     * has handled its identification, and to the results screen otherwise. After that, canSkip
     * leads to the document camera branch and canRetry to the face camera branch. If none holds,
     * nothing is posted.
     */
    fun navigate() {
        Log.d("gallazaSDKLog", "navigate called")
        // Force-unwraps the current document, so it must be set before any navigation.
        if (currentDocumentStore.getCurrentDocument()!!.isNextNfcStep()) {
            openAdditionalSteps().value = Event(true)
            return
        }
        if (currentDocumentStore.isBlocked()) {
            // flowDataStore is force-unwrapped here, unlike the ?. reads in the later branches.
            if (flowDataStore!!.isIdentificationHandledFor(currentDocumentStore.getCurrentDocument()!!)) {
                val controller = GallazaCallbackController
                val steps = StepsMapper.toSteps(currentDocumentStore.getCurrentDocument()!!.getSteps())
                val fragment = controller.onGallazaFlowFinished(GallazaFlowSettings(steps))
                customWaitingFragment().value = Event(fragment)
            } else {
                setAuthenticationFragmentOpen(true)
                Logger.debug("navigates to identification results fragment")
            }
        } else if (currentDocumentStore.canSkip()) {
            // Clears an earlier upload failure before either camera opens.
            photoUploadError().value = null
            if (currentDocumentStore.isDone()) {
                Logger.debug("navigates to document camera session fragment")
                // Example when isDone: the camera is posted false, the steps are refreshed, and
                // then either instructions open, leaving the camera closed, or the camera is
                // posted true. An open camera screen therefore sees false followed by true.
                setDocumentCameraOpen(false)
                updateStepsState()
                if (flowDataStore?.partnerInfo?.showInstruction == true) {
                    openStepInstructions().value = Event(true)
                    return
                }
                setDocumentCameraOpen(true)
            } else {
                // A step that is not done shows instructions or the camera, and the steps refresh
                // after the screen is posted.
                if (flowDataStore?.partnerInfo?.showInstruction == true) {
                    openStepInstructions().value = Event(true)
                } else {
                    openDocumentCamera().value = Event(true)
                }
                updateStepsState()
            }
        } else if (currentDocumentStore.canRetry()) {
            // Mirrors the canSkip branch for the face camera, with the liveness skip checked
            // first.
            photoUploadError().value = null
            if (currentDocumentStore.isFinished()) {
                // A face step that liveness takes (the document review's Next starts it) is skipped
                // when instructions are disabled. The step pointer advances, but this call triggers
                // no screen. Using == false means a null flowDataStore never takes this path.
                if (flowDataStore?.isZoomLivenessDocument(currentDocumentStore.getCurrentDocument()) == true &&
                    flowDataStore?.partnerInfo?.showInstruction == false
                ) {
                    currentDocumentStore.getCurrentDocument()?.advance()
                    return
                }
                if (flowDataStore?.partnerInfo?.showInstruction == true) {
                    updateStepsState()
                    openStepInstructions().value = Event(true)
                    return
                }
                Logger.debug("navigates to face camera session fragment")
                updateStepsState()
                setFaceCameraOpen(true)
            } else {
                // When not finished, only the event is posted; faceCameraOpen on the routing slice
                // is left as it was.
                openFaceCamera().value = Event(true)
                updateStepsState()
            }
        }
    }

    /**
     * The close slice's exit state; closeSdk triggers it.
     */
    fun sdkCloseEvent(): LiveData<StateMarker> = handleOnSDKCloseSliceImpl.getExitState()

    fun setProviderLoginOpen(value: Boolean) {
        gallazaRoutingImpl.providerLoginOpen = value
    }

    /**
     * Disposes every container held by this view model, its error slice and its DI graph, clears
     * internal storage and cancels job, which ends work started through both launch and scope. A
     * disposed CompositeDisposable disposes anything added to it later instead of holding it.
     */
    override fun onCleared() {
        diDisposables.dispose()
        requestDisposables.dispose()
        disposables.dispose()
        sessionDisposables.dispose()
        cameraDisposables.dispose()
        errorDisposables().dispose()
        diProvider.provideDisposables().dispose()
        super.onCleared()
        internalStorageManager.clear()
        job.cancelChildren()
        job.cancel()
    }

    fun setPhotoUploadManager(photoUploadManager: PrepareDataForUploadingUseCase) {
        // Setters like this one hand collaborators to the photo-upload slice; applyPartnerInfo and
        // initializeDependencies call them.
        photoUploadSliceImpl.prepareDataForUploadingUseCase = photoUploadManager
    }

    fun cameraRetryEvent(): MutableLiveData<Event<Boolean>> = gallazaUIVisibilityImpl.imageLoadingState

    fun setAddInitialAgreementFragment(addInitialAgreementFragmentMutableLiveData: Boolean?) {
        // Forwarded to the routing slice; cancelDocumentAnalysis posts false through it.
        gallazaRoutingImpl.setAddInitialAgreementFragment(addInitialAgreementFragmentMutableLiveData)
    }

    fun setNextButtonPressed(nextButtonPressed: Boolean?) {
        // Stored as the visibility slice's save-fragments-enabled flag, which
        // faceLivenessVisibleLiveData exposes.
        gallazaUIVisibilityImpl.setSaveFragmentsEnabled(nextButtonPressed)
    }

    fun setCameraSessionStore(cameraSessionStore: ResizeBitmapUseCase) {
        photoUploadSliceImpl.getResizedBitmapUseCase = cameraSessionStore
    }

    /**
     * Records the flag on the routing slice and posts the same value to openFaceCamera's holder.
     */
    fun setFaceCameraOpen(value: Boolean) {
        gallazaRoutingImpl.faceCameraOpen = value
        openFaceCamera().value = Event(value)
    }

    /**
     * Takes the requestId from the flow manager's stored login response, cast to
     * UrjanetMFARequired. The call therefore only works while an MFA challenge is pending;
     * otherwise the cast throws. The completion receives the challenge, or an empty string when it
     * is null.
     */
    fun submitMFAResponse(challenge: String?, value: String?, activity: GallazaMainActivity) {
        val authToken = gallazaSettings.authToken
        val response = gallazaFlowManager?.getUrjanetLoginResponse()
        val requestId = (response as UrjanetMFARequired).method.requestId
        val model = MFASubmissionModel(authToken, challenge, value, requestId)
        submitMFAResponseUseCase.submitMfa(model, MfaResponseAction(challenge.orEmpty(), this, activity))
    }

    /**
     * Delegated to the user-details slice; setDocumentType, onPhotoTaken and cancelDocumentCapture
     * branch on it.
     */
    fun isRetakeFlow(): Boolean = identificationUserDetailsSliceImpl.isRetakeFlow()

    /** Whether the face cameras detect faces: the partner's setting, or face authentication's own. */
    fun shouldDetectFace(): Boolean = identificationUserDetailsSliceImpl.shouldDetectFace()

    fun openIssuingCountrySelection(): MutableLiveData<Event<Boolean>> =
        gallazaRoutingImpl.issuingCountrySelectionFragment

    fun openStepInstructions(): MutableLiveData<Event<Boolean>> = gallazaRoutingImpl.stepInstructionsFragment

    /**
     * Keeps the whole section in memory but saves it without the image-file answers. Example:
     * answers for keys name and photo, with imageFileAnswerKeys containing photo, keeps both in
     * the store and saves only name in the internal settings.
     */
    fun saveQuestionnaireAnswers(
        section: String,
        imageFileAnswerKeys: List<String>,
        answers: Map<String, Map<String, ParcelableValue>>
    ) {
        // The section's earlier entry in the store is replaced, not merged.
        storeUserDetailsDetails.documentConfigs += section to answers
        val filteredAnswers = answers.filterKeys { !imageFileAnswerKeys.contains(it) }
        // getAnswers() returns a mutable map here, so the section is written into the settings'
        // own map.
        gallazaInternalSettings.getAnswers()[section] = filteredAnswers.toMutableMap()
    }

    fun startAnalysis() {
        // Starts the analysis slice's first analysis; startAnalysisIfNeeded calls it only when
        // analysis has not completed.
        documentAnalyzationSliceImpl.startDocumentAnalysis()
    }

    fun gallazaErrorEvent(): MutableLiveData<GallazaError> = observeGallazaErrorSliceImpl.gallazaErrorLiveData

    fun updateDocumentTypes(documentTypes: List<FlowState>) {
        // Posted with setValue, so callers must be on the main thread.
        _documentTypes.value = documentTypes
    }

    fun setImageAvailable(available: Boolean) {
        gallazaUIVisibilityImpl.setImageAvailable(available)
    }

    fun imageAvailable(): LiveData<Boolean> = gallazaUIVisibilityImpl.imageAvailabilityData

    /**
     * Replaces every in-memory and every saved answer at once, with the same per-section file-key
     * filter as saveQuestionnaireAnswers. Sections missing from answers disappear from both.
     */
    fun saveAllQuestionnaireAnswers(
        imageFileAnswerKeys: List<String>,
        answers: Map<String, Map<String, Map<String, ParcelableValue>>>
    ) {
        storeUserDetailsDetails.documentConfigs = answers
        val filteredAnswers = LinkedHashMap<String, Map<String, Map<String, ParcelableValue>>>()
        for ((key, value) in answers) {
            filteredAnswers[key] = value.filterKeys { !imageFileAnswerKeys.contains(it) }.toMutableMap()
        }
        gallazaInternalSettings.setAnswers(filteredAnswers)
    }

    /**
     * FACE, compared by its jsonName, opens the face camera; any other step, or no current
     * document, opens the document camera.
     */
    fun openCurrentCamera() {
        if (getCurrentStepName() == Step.FACE.jsonName) {
            setFaceCameraOpen(true)
        } else {
            setDocumentCameraOpen(true)
        }
    }

    /**
     * Events from the session-start slice; startInitialLoading starts its session without posting
     * here.
     */
    fun sessionStarted(): MutableLiveData<Event<Boolean>> = startSessionSliceImpl.resultEvents

    fun setUploadConfig(uploadConfig: UploadResult?) {
        // May be null; applyPartnerInfo passes whatever the initializer returns.
        photoUploadSliceImpl.uploadResult = uploadConfig
    }

    fun errorDisposables(): CompositeDisposable = observeGallazaErrorSliceImpl.disposables

    /**
     * Launched on the Main scope, and the preparer receives the same scope. Cancelling job in
     * onCleared also cancels work the preparer starts in that scope.
     */
    fun preparePhotoForFaceAuthentication(bitmap: BitmapWrapper, callback: (String) -> Unit) {
        scope.launch {
            faceAuthenticationPhotoPreparer.prepareImage(scope, bitmap, callback)
        }
    }

    /**
     * Returns the settings slice's isLanguageSelectionNeeded2 flag.
     */
    fun isSettingsValid(): Boolean = gallazaSettingsCheckingImpl.isLanguageSelectionNeeded2

    /**
     * Example: a RETAKE session whose document has exactly one step, named URJANET, gives
     * RETAKE_ONLY_LOGIN. A retake with more steps, or with one step of another name, gives RETAKE.
     * Any other flow type, or a null session, gives REGULAR.
     */
    fun getUrjanetFlowType(): UrjanetFlowTypeEnum {
        return when (flowDataStore?.flowType) {
            GallazaFlowType.RETAKE -> {
                if (currentDocumentStore.getCurrentDocument()!!.getSteps().size == 1) {
                    val urjanetStep = currentDocumentStore.getCurrentDocument()!!.getSteps()
                        .firstOrNull { it.name == Step.URJANET.jsonName }
                    if (urjanetStep != null) {
                        return UrjanetFlowTypeEnum.RETAKE_ONLY_LOGIN
                    }
                }
                UrjanetFlowTypeEnum.RETAKE
            }
            else -> UrjanetFlowTypeEnum.REGULAR
        }
    }

    fun openFaceCamera(): MutableLiveData<Event<Boolean>> = gallazaRoutingImpl.faceCaptureVisibility

    fun setPhotoUploadRepository(photoUploadRepository: PdfUploader) {
        // The PDF uploader is also kept by the photo-upload slice.
        photoUploadSliceImpl.uploadPdfUseCase = photoUploadRepository
    }

    fun setRetakeButtonPressed(retakeButtonPressed: Boolean?) {
        gallazaUIVisibilityImpl.setRetakeButtonPressedState(retakeButtonPressed)
    }

    fun openLanguageSelection(): MutableLiveData<Event<Boolean>> = gallazaRoutingImpl.languageSelectionVisibility

    fun setQuestionnaireOpen(value: Boolean) {
        gallazaRoutingImpl.questionnaireOpen = value
    }

    fun setNfcReadingOpen(value: Boolean) {
        gallazaRoutingImpl.nfcReadingOpen = value
    }

    /**
     * The analysis slice's UI state, which updateDocument and cancelDocumentAnalysis set directly.
     */
    fun documentAnalysisState(): MutableLiveData<UiState> =
        documentAnalyzationSliceImpl.uiState


    fun backgroundStateObserver(): LoadingProgress = observeAppInBackgroundSliceImpl.progressState

    fun setUploadProgressHandler(uploadProgressHandler: CurrentStepListener?) {
        photoUploadSliceImpl.progressListener = uploadProgressHandler
    }

    fun nfcTag(): MutableLiveData<Event<Tag>> = nfcFlowSliceImpl.nfcTagLiveData

    fun customWaitingFragment(): MutableLiveData<Event<CustomWaitingFragment?>> =
        gallazaRoutingImpl.waitingFragment

    fun observeAppInBackground() {
        // Connects the background slice's loading state to its LiveData; setup calls it once per
        // view model.
        observeAppInBackgroundSliceImpl.bindLoadingToLiveData()
    }

    fun isAuthenticationFlow(): Boolean = identificationUserDetailsSliceImpl.isAuthenticationFlow()

    fun setSdkCloseHandler(sdkCloseHandler: IdentificationAction) {
        handleOnSDKCloseSliceImpl.handleOnUserExitEventUseCase = sdkCloseHandler
    }

    fun openDocumentCamera(): MutableLiveData<Event<Boolean>> = gallazaRoutingImpl.documentCameraFragment

    fun setSessionStarter(sessionStarter: SessionStarter) {
        startSessionSliceImpl.startIdentificationSessionToAPIUseCase = sessionStarter
    }

    /**
     * Clears the document types in both the loaded state and the LiveData, leaving the session's
     * availableDocumentTypes as they were.
     */
    fun clearDocumentTypes() {
        initialLoadingData?.setDocumentTypes(ArrayList())
        // An empty list, which the observers pass over (they take the list as non-null).
        _documentTypes.value = emptyList()
    }

    fun retakeEvent(): MutableLiveData<Event<Boolean>> = gallazaUIVisibilityImpl.retakeEvent


    /**
     * completion runs whether the cancel request succeeds or fails after its retries, so callers
     * continue either way; only the log line differs.
     */
    fun cancelIdentification(completion: () -> Unit) {
        internalLoggingHandler.logEvent(
            GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
            "started - identification/cancel"
        )
        val request = AuthTokenRequest(gallazaSettings.authToken)
        val cancelRequest = diProvider.provideCancelIdentificationUseCase().cancel(request)
            .subscribeOn(diProvider.provideSchedulers().subscribeScheduler())
        disposables.add(
            retrySingleWithDelay(cancelRequest, RETRY_TIMES_REGULAR_NETWORK, RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK, false)
                .observeOn(diProvider.provideSchedulers().observeScheduler())
                .subscribe({
                    internalLoggingHandler.logEvent(
                        GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                        "finished - identification/cancel"
                    )
                    completion()
                }, {
                    internalLoggingHandler.logEvent(
                        GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                        "failed - identification/cancel"
                    )
                    completion()
                })
        )
    }

    fun setSaveFragments(saveFragments: Boolean?) {
        gallazaUIVisibilityImpl.setSaveFragmentsState(saveFragments)
    }

    /**
     * Clearing requestDisposables stops the fetches and the upload-result observation still held
     * there but keeps the container usable. In a retake the overview reopens, and the flow
     * manager's identification session is disposed afterwards.
     */
    fun cancelDocumentCapture() {
        requestDisposables.clear()
        if (isRetakeFlow()) {
            openRetakeOverview().value = Event(true)
        }
        gallazaFlowManager?.disposeIdentificationSession()
    }


    /**
     * Reached from the public overload inside withContext(IO), so the 5000 ms delay suspends
     * without blocking Main. The event is peeked, not consumed, so it still reaches its observers.
     */
    private suspend fun startInternetConnectionCounting(activity: GallazaActivity) {
        delay(5000L)
        // After the wait, frame processing resumes only while the NFC flow flag is set
        val event = nfcFlowLiveData.value
        if (event != null && event.peekContent()) {
            withContext(Dispatchers.Main) {
                activity.frameProcessor.execute()
            }
        }
    }

    /**
     * The reading use case runs in the caller's IO context. Its result is handled on Main:
     * NFCReadingNotImplemented becomes an error-router message instead of a result event, and
     * every other result goes to the NFC result holder.
     */
    private suspend fun launchNFCReading(scope: CoroutineScope, isoDep: IsoDep, data: NFCReadingKeyValuesModel) {
        val result = nfcReadingUseCase.execute(gallazaSettings.authToken, isoDep, data, internalLoggingHandler, scope)
        withContext(Dispatchers.Main) {
            if (result == NFCReadingResult.NFCReadingNotImplemented) {
                errorRouter.getErrorMessage().onNext(ErrorMessageResources.notImplemented())
            } else {
                nfcReadingResult().value = Event(result)
            }
        }
    }

    /**
     * Completion for submitMFAResponse. After a response-code challenge, cameraRecoveryLiveData
     * gets true and the provider login restarts with the stored credentials, which must be
     * present. After any other challenge the flow continues as after a direct login.
     */
    class MfaResponseAction(
        private val methodValue: String,
        private val viewModel: GallazaMainViewModel,
        private val activity: GallazaMainActivity,
    ) : () -> Unit {
        override fun invoke() {
            if (methodValue == MFAMethodEnum.MFA_RESPONSE_CODE_METHOD.value) {
                viewModel.cameraRecoveryLiveData.value = Event(true)
                viewModel.checkProviderCredentialsUseCase.startLogin(
                    viewModel.storeUserDetailsDetails.providerCredentials!!,
                    activity
                )
            } else {
                viewModel.navigateByUrjanetFlowType(activity)
            }
        }
    }

    /**
     * Compares the DTO's raw status with Processing's raw value; every other status passes to the
     * mapper.
     */
    object NfcResultNotProcessingFilter : (NFCReadingKeyValuesModelDTO) -> Boolean {
        override fun invoke(values: NFCReadingKeyValuesModelDTO): Boolean =
            values.status != NFCKeyValuesResponseStatus.Processing.rawValue
    }

    /**
     * Converts the passing DTO into the model that nfcKeyValues() publishes.
     */
    object NfcResultMapper : (NFCReadingKeyValuesModelDTO) -> NFCReadingKeyValuesModel {
        override fun invoke(values: NFCReadingKeyValuesModelDTO): NFCReadingKeyValuesModel =
            NfcKeyValuesMapper.map(values)
    }

    /**
     * Used as the lazy initializer of loggingHandler, so the controller is read only on first
     * access.
     */
    object LoggingHandlerProvider : () -> GallazaLoggingHandlerUseCase {
        override fun invoke(): GallazaLoggingHandlerUseCase =
            GallazaController.getInstance().gallazaLoggingHandler
    }

    /**
     * Used as the lazy initializer of loggingApiProvider.
     */
    internal object DefaultProviderFactory : () -> SentryLogger {
        override fun invoke(): SentryLogger = SentryLogger()
    }

    /**
     * Receives the engine file path from requestCountryIso, posts it, then loads document types
     * with the state captured when the request was made. As a nested class it can call the private
     * loadDocumentTypes.
     */
    class PathSelectionHandler(
        private val viewModel: GallazaMainViewModel,
        private val initialLoadingState: InitialLoadingState?,
    ) : (String) -> Unit {
        override fun invoke(path: String) {
            viewModel.smartEnginesFilePath().value = Event(path)
            viewModel.loadDocumentTypes(initialLoadingState)
        }
    }

    // --- The results, language, onboarding and support screens ---

    /** The manual review's result poller, handed the session once it has started. */
    internal val identificationStepsStore: app.identification.IdentificationResultContract?
        get() = flowDataStore?.let { session -> diProvider.identificationResultContract.also { it.attachUserDetails(session) } }

    /** Opens the manual review's approved result screen. */
    val faceCaptureLiveData = MutableLiveData<Event<Boolean>>()

    /** Opens the manual review's failed result screen. */
    val authenticationLiveData = MutableLiveData<Event<Boolean>>()

    /** False while the results screen covers the document screens. */
    var documentVisibility = true

    /**
     * Reads the routing slice flag that setOnboardingShown writes.
     */
    fun isOnboardingComplete(): Boolean = gallazaRoutingImpl.onboardingShown

    /** Asks the document camera to restart its recording. */
    val faceLivenessUiLiveData = MutableLiveData<Event<Boolean>>()

    // --- Questionnaire, NFC, provider-login, country, document-selection and privacy screens ---

    /**
     * Opens the system file pickers for the camera's upload and the questionnaire's file and image
     * answers; the activity hands the picked document back through resultLiveData.
     */
    internal val filePicker: FilePicker? = FilePickerImpl()

    /**
     * Every saved questionnaire answer (section, question, answer), in the mutable form the
     * questionnaire view model reads and clears sections of.
     */
    @Suppress("UNCHECKED_CAST")
    val userDetailsMap: MutableMap<String, MutableMap<String, MutableMap<String, ParcelableValue>>>
        get() = getAllQuestionnaireAnswers() as MutableMap<String, MutableMap<String, MutableMap<String, ParcelableValue>>>

    /**
     * Saves one section's answers as the questionnaire adapter keeps them (a cleared choice is
     * stored as a null value).
     */
    @Suppress("UNCHECKED_CAST")
    fun saveSectionAnswers(section: String, fileQuestionKeys: List<String>, answers: Map<String?, Map<String, ParcelableValue?>>) =
        saveQuestionnaireAnswers(section, fileQuestionKeys, answers as Map<String, Map<String, ParcelableValue>>)

    /**
     * One section's saved answers in the questionnaire adapter's form; no section gives none.
     */
    @Suppress("UNCHECKED_CAST")
    fun getSectionAnswers(section: String?): Map<String?, Map<String, ParcelableValue?>> =
        if (section == null) emptyMap() else getQuestionnaireAnswers(section) as Map<String?, Map<String, ParcelableValue?>>

    /**
     * Set by the privacy policy screen when it shows.
     */
    val connectionLiveData: MutableLiveData<Event<Boolean?>>
        get() = gallazaRoutingImpl.privacyPolicyVisibility

    // --- The activity and the flow ---

    /** The session's state once partner info is loaded; null before. */
    val flowSettingsStore: SdkSessionState?
        get() = flowDataStore

    /**
     * Backing field for isAwaitingNfc; only setAwaitingNfc changes it.
     */
    private var awaitingNfc = false

    /** Set once the flow's first success or error event is handled; later events are dropped. */
    val isAwaitingNfc: Boolean
        get() = awaitingNfc

    fun setAwaitingNfc(value: Boolean) {
        awaitingNfc = value
    }

    /** Opens document selection. */
    fun setTermsAccepted(value: Boolean) {
        openDocumentSelection().value = Event(value)
    }

    /** Opens country selection. */
    fun setInitialAgreementFlag(value: Boolean) {
        openCountrySelection().value = Event(value)
    }

    /** Starts the session on the backend (once; later calls run the callback at once), then runs the callback. */
    fun registerFinishCallback(callback: () -> Unit) = startSession(callback)

    /** The screens MainScreenObservers adds and removes, as the flow's classes post them. */
    val faceSubmitFlag get() = openStepInstructions()
    val faceSubmitLiveData = MutableLiveData<Event<Boolean>>()
    /**
     * captureFlagLiveData, documentAngleVisibleLiveData and retakeFlowLiveData return the same
     * holders as openConfirmation, openOnboarding (providerLoadingLiveData) and
     * openDocumentSelection, so a post through either name reaches the same observers.
     */
    val captureFlagLiveData get() = openConfirmation()
    val pendingUploadLiveData = MutableLiveData<Event<Boolean>>()
    val documentAngleVisibleLiveData get() = providerLoadingLiveData
    val retakeFlowLiveData get() = openDocumentSelection()
    val pendingNfcLiveData = MutableLiveData<Event<Boolean>>()
    val questionnaireFlagLiveData = MutableLiveData<Event<Boolean>>()
    val authenticationRequestLiveData = MutableLiveData<Event<Boolean>>()

    /** The same holder as retakeStarted(): true once a retake's provider login succeeded; reset to null after it started. */
    val showRetakeLiveData: MutableLiveData<Boolean?>
        get() = gallazaRoutingImpl.resultReady

    /** Shows or dismisses the alert that stands while an ID check's result is processed. */
    val identificationResultLiveData = MutableLiveData<Event<AlertEvent>>()

    /** Counts down the session's time while the app is in the background. */
    val sessionCache = CountdownTimer()

    /** Whether a liveness check is running. */
    val livenessCheckVisibleLiveData = MutableLiveData<Boolean>()

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    fun setLivenessInProgress(value: Boolean) {
        livenessCheckVisibleLiveData.value = value
    }

    /** Set once liveness starts for a retake after the loaded data asked for it. */
    var retakeMode = false

    /** Told the name of each step whose photo is about to upload. */
    val photoUploader: CurrentStepListener?
        get() = photoUploadSliceImpl.progressListener

    /**
     * Only exposed through progressEvents(); nothing in this class posts to it.
     */
    private val progressEventsLiveData = MutableLiveData<Event<ProgressState>>()

    fun progressEvents(): MutableLiveData<Event<ProgressState>> = progressEventsLiveData

    /** Parts of the open screen that the activity starts and stops with itself; a screen sets them. */
    var settingsStore: StartStopHolder? = null
    /**
     * Like settingsStore, these are plain holders with no logic of their own.
     */
    var layoutHolderStub: ScreenLifecycleHolder? = null
    var localLifecycleHolder: ScreenLifecycleHolder? = null

    /** Where the identification goes once the document is chosen. */
    val identificationJourneyLiveData = MutableLiveData<Event<JourneyResponse>>()

    /** The session as the activity follows it; Restart starts it over from the first screen. */
    val documentCaptureResultLiveData = MutableLiveData<Event<app.event.SessionState>>()

    /** A screen MainScreenObservers shows, as the results view model posts it. */
    val documentPreviewLiveData = MutableLiveData<Event<Boolean>>()

    // --- Camera screens: document and face cameras, their result and upload screens ---

    /** The running session's background photo uploader, once partner info made it. */
    val photoUploadResultUseCase: PhotoUploader?
        get() = diProvider.storageProvider.providePreferences()

    // --- Face authentication and liveness ---

    /** The liveness scans of this identification, counted as each is submitted. */
    var livenessAttemptCount = 0

    /** The ID check's processing: the alert stands while its scans are processed. */
    internal val processingState: ProcessingState by lazy { ProcessingState(identificationResultLiveData) }
    /** Whether the device has a camera, so that a camera that failed to start is worth retrying. */
    fun isCameraAvailable(): Boolean = application.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

    /** True once the user pressed next on a captured photo (setNextButtonPressed), which stops the camera's recording. */
    val faceLivenessVisibleLiveData: LiveData<Boolean>
        get() = gallazaUIVisibilityImpl.saveFragmentsEnabledData
}
