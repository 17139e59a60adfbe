/*
 * Builds and hands out the objects the SDK's identification flow runs on, from network calls and
 * error handling to photo uploads, NFC, questionnaires, multi-factor login and liveness scans.
 * Nearly every member is a lazy property, so the object graph is built piece by piece as the view
 * model calls the provideX functions. Most of those functions return a shared member, while some
 * build a new object on each call. The session's state lives in storageProvider and is set by
 * FlowDataInitializer.initialize once partner info is known. Any member that dereferences it with
 * !!, directly or through a dependency, must be read after that call or it throws
 * NullPointerException.
 */
package gallaza.di

import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import app.api.LivenessApi
import app.faceauth.LivenessSessionHandler
import app.liveness2.FaceScanProcessor
import app.liveness2.LivenessScanProcessorImpl
import app.photos.ZoomResultImagesUploader
import com.gallaza.gallazaSdk.networking.domain.utils.factories.RetrofitFactoryKotlin
import questionnaire.remote.ApiQuestionnaireFetcher
import questionnaire.remote.ApiQuestionnaireSubmitter
import analytics.EventQueue
import android.app.Application
import appresources.AppResources
import camera.CameraDisposer
import app.faceauth.PrepareImageForFaceAuthenticationUseCase
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.di.NFCDIProvider
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.factories.RetrofitFactoryKotlinOptional
import com.gallaza.gallazaSdk.nfcreading.domain.usecases.NFCDataSender
import com.gallaza.gallazaSdk.nfcreading.domain.usecases.NFCDataUploader
import com.gallaza.gallazaSdk.nfcreading.domain.usecases.NFCReadingFailedUseCaseImpl
import com.gallaza.gallazaSdk.nfcreading.domain.usecases.NFCKeyValuesFetcher
import com.gallaza.gallazaSdk.nfcreading.domain.usecases.NFCKeyValuesPollingFetcher
import com.gallaza.gallazaSdk.nfcreading.domain.usecases.NFCReadingUseCase
import auth.token.SettingsAuthTokenProvider
import app.verification.GetPartnerInfoUseCase
import device.DeviceInfoProvider
import device.DeviceInfoProviderImpl
import app.capture.PrepareDataForUploadingUseCaseImpl
import documents.DocumentStorage
import app.capture.ResizeBitmapUseCaseImpl
import app.capture.UploadPhotoToLegacyUseCase
import documents.DocumentUploadUseCaseImpl
import errorstore.ErrorStore
import events.EventBus
import events.ScreenEvents
import events.ScreenEventsImpl
import app.analysis.DocumentAnalysisRunnerImpl
import app.analysis.DocumentDataFetcher
import app.analysis.DocumentInfoSyncUseCase
import identification.flow.IdentificationFlowController
import results.IdentificationResultsManager
import app.identification.IdentificationResultContract
import app.identification.ManualIdentificationPresenter
import app.identification.BackActionResolver
import app.identification.RedirectUrlRepository
import app.identification.IdentificationResultPresenter
import app.identification.AutoIdentificationPresenter
import app.identification.StartProcessingRepository
import images.ImageCompressor
import images.ImageCompressorImpl
import app.gallaza.config.SessionConfigImpl
import liveness.LivenessRepository
import errormapping.ErrorMapper
import memory.InMemoryCache
import navigation.NavigationState
import app.verification.PdfUploaderImpl
import app.verification.BitmapEncoder
import app.verification.BitmapEncoderImpl
import app.verification.CancelIdentificationRepositoryImpl
import app.verification.SdkVersionReporter
import app.verification.SdkVersionReporterImpl
import photos.PhotoLoader
import photos.PhotoStorage
import garvelio.AuthResultHolder
import garvelio.AuthResultHolderImpl
import providers.DrawableProvider
import providers.DrawableProviderImpl
import garvelio.GarveLioViewModelImpl
import questionnaire.QuestionnaireStorage
import questionnaire.QuestionnaireUseCase
import app.flow.SmartEnginesBundleLoader
import app.photos.CurrentStepPhotosFlusher
import app.photos.BackgroundPhotosZipper
import app.photos.BackgroundPhotoUploader
import app.gallaza.viewmodel.UrjanetLoginResultProvider
import gallaza.support.UploadFileHelper
import rxutils.DisposableHelper
import rxutils.DisposableHelperImpl
import app.liveness2.LivenessLicenseSourceImpl
import app.liveness2.LivenessEnrollmentServiceImpl
import app.identify.flow.ReportErrorUseCase
import app.identify.flow.ApiReportErrorUseCase
import store.Cache
import submission.SubmissionUseCase
import timers.TimeoutHandler
import identification.flow2.SessionStarter
import identification.flow2.SessionStarterImpl
import identification.flow2.CancelIdentificationAction
import identification.flow2.SessionController
import identification.flow2.SetSdkInfoAction
import identification.flow2.SetSdkVersionAction
import mfa.MfaSubmissionServiceImpl
import mfa.ProviderListRepository
import mfa.UrjanetProviderLogin
import io.reactivex.rxjava3.disposables.CompositeDisposable
import android.content.Context
import app.analysis.DocumentAnalysisRequest
import app.analysis.DocumentAnalysisRunner
import app.analysis.SessionUploadObserver
import app.analysis.store.DocumentAnalyzationStore
import app.capture.BackActionUseCase
import app.capture.BackActionUseCaseImpl
import app.capture.PrepareDataForUploadingUseCase
import app.capture.ResizeBitmapUseCase
import app.face.detection.FaceDetectionUseCase
import app.faceauth.ImagePreparer
import app.flow.CountryIsoRequester
import app.gallaza.config.DocumentFlowState
import app.gallaza.config.DocumentFlowStateImpl
import app.gallaza.config.SessionConfig
import app.gallaza.flow.DocumentTypeUseCase
import app.identification.BackActionHandler
import app.identification.GarveLioStateProvider
import app.identification.GarveLioView
import app.identify.flow.ErrorStoreAccessor
import app.identify.flow.IdentificationErrorFlow
import app.liveness2.LivenessEnrollmentService
import app.photos.CurrentStepListener
import app.session.SdkSessionState
import app.upload.UploadResult
import app.verification.CancelIdentificationRepository
import app.verification.PdfUploader
import backaction.HandleBackActionFromConfirmationViewUseCase
import backaction.HandleBackActionFromOnBoardingViewUseCase
import camera.CameraUIParametersStore
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies.PartnerInfo
import com.gallaza.gallazaSdk.nfcreading.domain.usecases.NFCReadingFailureReporter
import country.Country
import country.GetLocalCountryListUseCase
import country.SetIssuingCountryToAPIUseCase
import document.angle.DocumentAngleDetector
import documenttype.FlowState
import faceauth.FaceAuthState
import gallaza.support.SchedulerProvider
import garvelio.AuthResultStore
import garvelio.AuthResultStoreImpl
import garvelio.GarveLioViewModel
import identification.flow.IdentificationFlowContract
import identification.flow2.GarveLioHandler
import identification.flow2.IdentificationAction
import identification.navigation.CountrySkippingNavigator
import identification.navigation.DocumentSelectionNavigator
import identificationsteps.FlowDataConsumer
import identificationsteps.GetIdentificationStepsStateUIUseCase
import initialloading.InitialLoadingStore
import mfa.MfaSubmissionService
import mfa.ProviderListService
import mfa.ProviderLoginHandler
import privacypolicy.SubmitPrivacyPolicyUseCase
import questionnaire.remote.QuestionnaireFetcher
import questionnaire.remote.QuestionnaireSubmitter
import session.SessionObserver
import session.SessionPreferences
import storage.InternalStorageManager
import android.graphics.Bitmap
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.SkipAnalysisEnum
import kotlinx.coroutines.CoroutineScope
import uploading.BackgroundUploadingDataSource

/**
 * Holds lazily initialized SDK dependencies; each one is created on first use and reused
 * within this object's lifetime.
 */
internal class GallazaDependencies(
    val application: Application,
    val apiServiceProvider: ApiServiceProvider,
    private val rxJavaUtilsProvider: RxJavaUtilsProvider,
    private val nfcDIProvider: NFCDIProvider,
    private val libraryLifecycleDisposable: CompositeDisposable,
    private val identificationSessionDisposable: CompositeDisposable,
    private val lifecycleAwareCompositeDisposable: CompositeDisposable,
    val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase,
    private val gallazaRouting: UrjanetLoginResultProvider,
) {
    /**
     * Every member is lazy, so declaration order does not matter and forward references such as
     * errorStore in errorStoreAccessor work. A plain lazy is synchronized, so two threads
     * touching a member for the first time still get one instance. If a member became an eagerly
     * initialized property, it would run during construction, before the delegates declared below
     * it exist, and could then only use members declared above it.
     */
    val uploadFileHelper: UploadFileHelper by lazy {
        // Built from the application and the logging use case. The same helper is handed to
        // uploadPhotoToLegacyUseCase and to the background uploader that
        // FlowDataInitializer.initialize creates, so both upload paths use one instance.
        UploadFileHelper(application, gallazaInternalLoggingHandlerUseCase)
    }

    /**
     * The provider is asked only once. Every member here shares that one SchedulerProvider result.
     */
    val rxJavaUtils: SchedulerProvider by lazy { rxJavaUtilsProvider.provideRxJavaUtils() }

    val disposableHelper: DisposableHelper by lazy { DisposableHelperImpl() }

    /**
     * errorStore is a single private instance, also shared by garveLioView and
     * identificationErrorFlow.
     */
    val errorStoreAccessor: ErrorStoreAccessor by lazy { ErrorStoreAccessor(errorStore) }

    val sessionController: SessionController by lazy { SessionController(identificationFlowContract) }

    /**
     * Holds the two mutable slots, localStorage and preferences, that
     * FlowDataInitializer.initialize assigns. provideLocalStorage returns a nullable
     * SdkSessionState, so members below either pass that nullable value on or dereference it with
     * !!.
     */
    val storageProvider: StorageProvider by lazy { StorageProvider() }

    /**
     * Starts from a new empty HashMap and the value provideLocalStorage returns at first access.
     * If initialize later assigns new session state, this cache keeps the reference it was given.
     */
    val cache: Cache by lazy { InMemoryCache(HashMap(), storageProvider.provideLocalStorage()) }

    /**
     * Uses the application context rather than an activity context. One encoder is shared by
     * prepareDataForUploadingUseCase and imagePreparer.
     */
    val bitmapEncoder: BitmapEncoder by lazy {
        BitmapEncoderImpl(application.applicationContext)
    }

    /**
     * One resizer is shared by imagePreparer and by provideCameraSessionStore, so both see the
     * same object.
     */
    val resizeBitmapUseCase: ResizeBitmapUseCase by lazy { ResizeBitmapUseCaseImpl() }

    /**
     * This single view model is shared by the flow contract, livenessEnrollmentService,
     * garveLioStateProvider, prepareDataForUploadingUseCase, both NFC members and
     * providerLoginHandler. provideCallbackStatusStore also returns it, so state written through
     * any one of them is visible to the others.
     */
    val garveLioViewModel: GarveLioViewModel by lazy { GarveLioViewModelImpl() }

    val livenessEnrollmentService: LivenessEnrollmentService by lazy {
        // Reading this member forces identificationFlowContract and identificationErrorFlow. It
        // also builds its own Retrofit service from the controller settings current at first
        // access, separate from apiServiceProvider's service.
        LivenessEnrollmentServiceImpl(
            identificationFlowContract,
            garveLioViewModel,
            identificationErrorFlow,
            libraryLifecycleDisposable,
            rxJavaUtils,
            gallazaInternalLoggingHandlerUseCase,
            RetrofitFactoryKotlinOptional.makeRetrofitService(gallazaController.settings),
        )
    }

    /**
     * Building identificationFlowContract forces identificationErrorFlow, startProcessingRepository and
     * garveLioView, and through them redirectUrlRepository, errorStore and
     * appResources. The first read of identificationFlowContract, direct or through a dependant such as
     * sessionController, therefore builds a large part of this object. It is given all three
     * CompositeDisposable instances from the constructor and its own IdentificationResultsManager.
     */
    val identificationFlowContract: IdentificationFlowContract by lazy {
        // The three disposables are positional arguments of the same type, so the compiler cannot
        // catch a swap between them. The callbacks handler and colors are read from appResources
        // once, when this is built.
        IdentificationFlowController(
            libraryLifecycleDisposable,
            lifecycleAwareCompositeDisposable,
            identificationSessionDisposable,
            storageProvider.provideLocalStorage(),
            garveLioViewModel,
            startProcessingRepository,
            garveLioView,
            IdentificationResultsManager(),
            identificationErrorFlow,
            rxJavaUtils,
            appResources.provideCallbacksHandlingUseCase(),
            appResources.getColors(),
        )
    }

    /**
     * garveLioView is the only member shown here that receives this holder.
     */
    val authResultHolder: AuthResultHolder by lazy { AuthResultHolderImpl() }

    /**
     * Reads the controller settings once, at first access. Only redirectUrlRepository uses it.
     */
    private val settingsAuthTokenProvider: SettingsAuthTokenProvider by lazy { SettingsAuthTokenProvider(gallazaController.settings) }

    val redirectUrlRepository: RedirectUrlRepository by lazy {
        // Shared by garveLioView, cancelIdentificationAction and identificationErrorFlow. None of
        // its arguments lead to identificationErrorFlow, so the error flow can depend on it
        // without forming a cycle.
        RedirectUrlRepository(
            apiServiceProvider.provideApiService(),
            rxJavaUtils,
            gallazaInternalLoggingHandlerUseCase,
            settingsAuthTokenProvider,
        )
    }

    /**
     * Reads the colors once at first access. One presenter is shared by garveLioView,
     * cancelIdentificationAction and identificationErrorFlow.
     */
    private val autoIdentificationPresenter: AutoIdentificationPresenter by lazy {
        AutoIdentificationPresenter(appResources.getColors())
    }

    val garveLioView: GarveLioView by lazy {
        // Here the local storage is dereferenced with !!, while identificationFlowContract, documentAnalysisRunnerImpl
        // and others receive it unchecked: it is first read after the flow-data initializer has
        // set the session state (provideGarveLioService hands the view model a view that reads
        // this member on use).
        IdentificationResultPresenter(
            storageProvider.provideLocalStorage()!!,
            apiServiceProvider.provideApiService(),
            identificationErrorFlow,
            rxJavaUtils,
            libraryLifecycleDisposable,
            redirectUrlRepository,
            autoIdentificationPresenter,
            authResultHolder,
            gallazaInternalLoggingHandlerUseCase,
            errorStore,
        )
    }

    val identificationResultContract: IdentificationResultContract by lazy {
        // Each ErrorMapper() call makes a separate instance, so this repository and identificationErrorFlow
        // do not share one.
        ManualIdentificationPresenter(
            appResources.getImages(),
            ErrorMapper(),
            apiServiceProvider.provideApiService(),
            gallazaInternalLoggingHandlerUseCase,
            rxJavaUtils,
        )
    }

    val cancelIdentificationAction: CancelIdentificationAction by lazy {
        // Needs non-null session state at first access because of the !!. It is handed out through
        // provideSdkCloseHandler.
        CancelIdentificationAction(
            apiServiceProvider.provideApiService(),
            storageProvider.provideLocalStorage()!!,
            redirectUrlRepository,
            libraryLifecycleDisposable,
            rxJavaUtils,
            identificationErrorFlow,
            gallazaInternalLoggingHandlerUseCase,
            autoIdentificationPresenter,
            appResources.provideCallbacksHandlingUseCase(),
        )
    }

    val garveLioHandler: GarveLioHandler by lazy {
        // Built from garveLioView, which dereferences the session state with !!. The first call to
        // provideStepsCompletionHandler must therefore come after FlowDataInitializer.initialize.
        GarveLioHandler(garveLioView, identificationFlowContract)
    }

    val garveLioStateProvider: GarveLioStateProvider by lazy {
        // Wraps the same garveLioViewModel instance and is handed out through
        // provideUploadStateStore.
        GarveLioStateProvider(garveLioViewModel)
    }

    val drawableProvider: DrawableProvider by lazy { DrawableProviderImpl() }

    private val startProcessingRepository: StartProcessingRepository by lazy {
        // Takes only the API service. Because of that, forcing it from
        // identificationFlowContract's initializer cannot loop back into the flow contract.
        StartProcessingRepository(apiServiceProvider.provideApiService())
    }

    /**
     * Built from the application. Other members read the callbacks handler, colors, images and
     * upload configuration from it when they are first built.
     */
    val appResources: AppResources by lazy { AppResources(application) }

    /**
     * Calls GallazaController.getInstance() directly, which is the same call the gallazaController
     * getter makes.
     */
    private val sdkVersionReporter: SdkVersionReporter by lazy {
        SdkVersionReporterImpl(
            apiServiceProvider.provideApiService(),
            GallazaController.getInstance().settings,
            gallazaInternalLoggingHandlerUseCase,
        )
    }

    private val setSdkInfoAction: SetSdkInfoAction by lazy {
        // Needs non-null session state at first access. In the code shown, only sessionStarter
        // uses it.
        SetSdkVersionAction(
            libraryLifecycleDisposable,
            sdkVersionReporter,
            storageProvider.provideLocalStorage()!!,
            rxJavaUtils,
            gallazaInternalLoggingHandlerUseCase,
            apiServiceProvider.provideApiService(),
        )
    }

    val sessionStarter: SessionStarter by lazy {
        // Forcing this member builds setSdkInfoAction, which dereferences the session state. It
        // also forces identificationErrorFlow and identificationFlowContract.
        SessionStarterImpl(
            apiServiceProvider.provideApiService(),
            storageProvider.provideLocalStorage()!!,
            identificationErrorFlow,
            identificationFlowContract,
            gallazaInternalLoggingHandlerUseCase,
            setSdkInfoAction,
            rxJavaUtils,
        )
    }

    val documentTypeUseCase: DocumentTypeUseCase by lazy {
        // Forces identificationErrorFlow and identificationFlowContract on first access. It is
        // handed out through provideSetDocumentTypeToAPIUseCase.
        DocumentTypeUseCase(
            apiServiceProvider.provideApiService(),
            identificationErrorFlow,
            identificationFlowContract,
            gallazaInternalLoggingHandlerUseCase,
            rxJavaUtils,
        )
    }

    val livenessRepository: LivenessRepository by lazy {
        // Takes the same five arguments as documentTypeUseCase.
        LivenessRepository(
            apiServiceProvider.provideApiService(),
            identificationErrorFlow,
            identificationFlowContract,
            gallazaInternalLoggingHandlerUseCase,
            rxJavaUtils,
        )
    }

    private val uploadPhotoToLegacyUseCase: UploadPhotoToLegacyUseCase by lazy {
        // The implementation is DocumentUploadUseCaseImpl, and it needs non-null session state.
        // prepareDataForUploadingUseCase wraps it, so the first upload through
        // providePhotoUploadManager is when this member is built.
        DocumentUploadUseCaseImpl(
            apiServiceProvider.provideApiService(),
            libraryLifecycleDisposable,
            identificationErrorFlow,
            identificationFlowContract,
            storageProvider.provideLocalStorage()!!,
            gallazaInternalLoggingHandlerUseCase,
            rxJavaUtils,
            uploadFileHelper,
        )
    }

    private val reportErrorUseCase: ReportErrorUseCase by lazy {
        // Only identificationErrorFlow uses it. It keeps the settings object current at its own
        // first access.
        ApiReportErrorUseCase(
            apiServiceProvider.provideApiService(),
            gallazaInternalLoggingHandlerUseCase,
            gallazaController.settings,
        )
    }

    /**
     * identificationFlowContract, garveLioView and most use cases depend on identificationErrorFlow, while
     * none of its own arguments lead back to it. Adding identificationFlowContract, or anything built from
     * identificationErrorFlow, to this list would form a cycle. A synchronized lazy re-entered on the same
     * thread runs its initializer again, so first access would end in a StackOverflowError.
     */
    val identificationErrorFlow: IdentificationErrorFlow by lazy {
        // The controller settings and the upload configuration are read once, here. The error
        // store passed in is the same one errorStoreAccessor wraps.
        IdentificationErrorFlow(
            gallazaController.settings,
            libraryLifecycleDisposable,
            errorStore,
            redirectUrlRepository,
            rxJavaUtils,
            autoIdentificationPresenter,
            appResources.getUploadConfig(),
            reportErrorUseCase,
            ErrorMapper(),
            gallazaInternalLoggingHandlerUseCase,
            cancelIdentificationRepository,
        )
    }

    val cancelIdentificationRepository: CancelIdentificationRepository by lazy {
        // One repository is shared by identificationErrorFlow and
        // provideCancelIdentificationUseCase.
        CancelIdentificationRepositoryImpl(apiServiceProvider.provideApiService())
    }

    /**
     * Private, so other classes reach it only through errorStoreAccessor, garveLioView or
     * identificationErrorFlow.
     */
    private val errorStore: ErrorStore by lazy { ErrorStore() }

    val prepareDataForUploadingUseCase: PrepareDataForUploadingUseCase by lazy {
        // Combines the shared view model, the bitmap encoder and the upload use case. Its first
        // access therefore needs non-null session state.
        PrepareDataForUploadingUseCaseImpl(garveLioViewModel, bitmapEncoder, uploadPhotoToLegacyUseCase)
    }

    val currentStepListener: CurrentStepListener by lazy {
        // createErrorReporter builds a new reporter per call, so this use case and
        // zoomResultImagesUploader each hold their own BackgroundPhotoUploader.
        CurrentStepPhotosFlusher(storageProvider.provideLocalStorage()!!, createErrorReporter())
    }

    val imageCompressor: ImageCompressor by lazy { ImageCompressorImpl() }

    /**
     * One instance is shared by the document sync, the NFC key fetcher, submission, the provider
     * login, both questionnaire members, getPartnerInfoUseCase and livenessProvider.
     * provideUserDetailsStore also returns it.
     */
    val sessionConfig: SessionConfig by lazy { SessionConfigImpl() }

    /**
     * Forces identificationFlowContract. It is used by documentInfoSyncUseCase and handed out
     * through provideDocumentAnalysisController.
     */
    val sessionUploadObserver: SessionUploadObserver by lazy { SessionUploadObserver(identificationFlowContract) }

    /**
     * Shared by documentInfoSyncUseCase, documentAnalysisRunnerImpl, questionnaireUseCase and
     * provideStoreDocumentAnalyzationData, so analysis results written by one are read by the
     * others.
     */
    val documentAnalyzationStore: DocumentAnalyzationStore by lazy { DocumentAnalyzationStore() }

    private val documentDataFetcher: DocumentDataFetcher by lazy {
        // Dereferences the session state, so documentInfoSyncUseCase and
        // documentAnalysisRunnerImpl both need it set at first access. This holds even though the
        // runner passes the storage on unchecked.
        DocumentDataFetcher(
            apiServiceProvider.provideApiService(),
            gallazaInternalLoggingHandlerUseCase,
            storageProvider.provideLocalStorage()!!,
        )
    }

    val documentInfoSyncUseCase: DocumentInfoSyncUseCase by lazy {
        // Handed out as a DocumentAnalysisRequest through provideDocumentAnalysisProcessor.
        DocumentInfoSyncUseCase(
            sessionConfig,
            documentAnalyzationStore,
            documentDataFetcher,
            sessionUploadObserver,
            gallazaInternalLoggingHandlerUseCase,
            rxJavaUtils,
        )
    }

    /**
     * Shares documentDataFetcher and documentAnalyzationStore with documentInfoSyncUseCase. It is tied to
     * identificationSessionDisposable, as are pdfUploader, providerLoginHandler and
     * countryIsoRequester; most other members take libraryLifecycleDisposable.
     */
    val documentAnalysisRunnerImpl: DocumentAnalysisRunnerImpl by lazy {
        DocumentAnalysisRunnerImpl(
            identificationSessionDisposable,
            documentDataFetcher,
            documentAnalyzationStore,
            identificationFlowContract,
            storageProvider.provideLocalStorage(),
            gallazaInternalLoggingHandlerUseCase,
            identificationErrorFlow,
            rxJavaUtils,
            application,
        )
    }

    val livenessLicenseSourceImpl: LivenessLicenseSourceImpl by lazy {
        // Ties its work to libraryLifecycleDisposable and reports failures through
        // identificationErrorFlow.
        LivenessLicenseSourceImpl(
            libraryLifecycleDisposable,
            apiServiceProvider.provideApiService(),
            rxJavaUtils,
            identificationErrorFlow,
            gallazaInternalLoggingHandlerUseCase,
        )
    }

    /**
     * A fresh CompositeDisposable created by this object, distinct from the three passed to the
     * constructor.
     * sessionFinishUseCase and cameraDisposer share this one instance.
     */
    val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }

    val sessionFinishUseCase: LivenessScanProcessorImpl by lazy {
        // This instance uses compositeDisposable. identificationScanProcessor below is a second
        // LivenessScanProcessorImpl tied to libraryLifecycleDisposable, so disposing one container
        // leaves the other's work running.
        LivenessScanProcessorImpl(
            gallazaInternalLoggingHandlerUseCase,
            compositeDisposable,
            storageProvider.provideLocalStorage(),
            rxJavaUtils,
            identificationErrorFlow,
        )
    }

    val timeoutHandler: TimeoutHandler by lazy { TimeoutHandler() }

    val navigationState: NavigationState by lazy { NavigationState() }

    /**
     * photoStorage, photoLoader, questionnaireStorage, questionnaireUseCase, documentStorage and
     * documentAngleDetector all need non-null local storage at first access, for the same reason as
     * garveLioView.
     */
    val photoStorage: PhotoStorage by lazy { PhotoStorage(storageProvider.provideLocalStorage()!!) }

    val photoLoader: PhotoLoader by lazy { PhotoLoader(storageProvider.provideLocalStorage()!!) }

    val screenEvents: ScreenEvents by lazy { ScreenEventsImpl() }

    val submissionUseCase: SubmissionUseCase by lazy {
        // Receives both a single API service and the apiServiceProvider itself. It also gets the
        // private zoomResultImagesUploader, so reading this member builds that uploader and its
        // own error reporter.
        SubmissionUseCase(
            apiServiceProvider.provideApiService(),
            gallazaController.settings,
            zoomResultImagesUploader,
            sessionConfig,
            gallazaInternalLoggingHandlerUseCase,
            apiServiceProvider,
        )
    }

    val questionnaireStorage: QuestionnaireStorage by lazy {
        QuestionnaireStorage(storageProvider.provideLocalStorage()!!)
    }

    val questionnaireUseCase: QuestionnaireUseCase by lazy {
        // Shares documentAnalyzationStore with the document analysis members.
        QuestionnaireUseCase(storageProvider.provideLocalStorage()!!, documentAnalyzationStore)
    }

    val documentStorage: DocumentStorage by lazy { DocumentStorage(storageProvider.provideLocalStorage()!!) }

    val nfcKeyValuesFetcher: NFCKeyValuesFetcher by lazy {
        // Uses sessionConfig and the API service only, so it can be built before the session state
        // exists.
        NFCKeyValuesPollingFetcher(
            apiServiceProvider.provideApiService(),
            sessionConfig,
            gallazaInternalLoggingHandlerUseCase,
        )
    }

    /**
     * The NFC provider is asked once, and that one result is reused by provideNFCReadingUseCase.
     */
    val nfcReadingUseCase: NFCReadingUseCase by lazy { nfcDIProvider.providerNFCReadingUseCase() }

    val nfcDataSender: NFCDataSender by lazy {
        // Takes the same argument list as nfcReadingFailureReporter below. Both force
        // identificationErrorFlow and identificationFlowContract.
        NFCDataUploader(
            apiServiceProvider.provideApiService(),
            libraryLifecycleDisposable,
            rxJavaUtils,
            identificationErrorFlow,
            identificationFlowContract,
            gallazaInternalLoggingHandlerUseCase,
            garveLioViewModel,
        )
    }

    val nfcReadingFailureReporter: NFCReadingFailureReporter by lazy {
        NFCReadingFailedUseCaseImpl(
            apiServiceProvider.provideApiService(),
            libraryLifecycleDisposable,
            rxJavaUtils,
            identificationErrorFlow,
            identificationFlowContract,
            gallazaInternalLoggingHandlerUseCase,
            garveLioViewModel,
        )
    }

    val backActionHandler: BackActionHandler by lazy {
        // Receives the session state unchecked, as it stands at first access. A later initialize
        // does not reach this handler.
        BackActionResolver(storageProvider.provideLocalStorage())
    }

    val pdfUploader: PdfUploader by lazy {
        // Tied to identificationSessionDisposable and handed out through
        // providePhotoUploadRepository.
        PdfUploaderImpl(
            apiServiceProvider.provideApiService(),
            rxJavaUtils,
            identificationSessionDisposable,
            identificationFlowContract,
            gallazaInternalLoggingHandlerUseCase,
            identificationErrorFlow,
        )
    }

    val providerListService: ProviderListService by lazy {
        ProviderListRepository(apiServiceProvider.provideApiService(), gallazaInternalLoggingHandlerUseCase)
    }

    val providerLoginHandler: ProviderLoginHandler by lazy {
        // The only member that receives the constructor's gallazaRouting provider.
        UrjanetProviderLogin(
            apiServiceProvider.provideApiService(),
            rxJavaUtils,
            identificationSessionDisposable,
            identificationErrorFlow,
            identificationFlowContract,
            gallazaInternalLoggingHandlerUseCase,
            sessionConfig,
            gallazaRouting,
            garveLioViewModel,
        )
    }

    private val zoomResultImagesUploader: ZoomResultImagesUploader by lazy {
        // Holds its own error reporter. livenessProvider builds a separate
        // ZoomResultImagesUploader rather than reusing this one.
        ZoomResultImagesUploader(createErrorReporter(), lifecycleAwareCompositeDisposable, gallazaController.settings)
    }

    val eventBus: EventBus by lazy { EventBus() }

    /**
     * Receives the same faceAuthState instance that is exposed as a public member below.
     */
    val faceDetectionUseCase: FaceDetectionUseCase by lazy {
        FaceDetectionUseCase(gallazaInternalLoggingHandlerUseCase, gallazaController.settings, faceAuthState)
    }

    val documentAngleDetector: DocumentAngleDetector by lazy {
        DocumentAngleDetector(storageProvider.provideLocalStorage()!!, gallazaInternalLoggingHandlerUseCase)
    }

    /**
     * Shares compositeDisposable with sessionFinishUseCase.
     */
    val cameraDisposer: CameraDisposer by lazy { CameraDisposer(compositeDisposable, rxJavaUtils, identificationErrorFlow) }

    val eventQueue: EventQueue by lazy { EventQueue() }

    val mfaSubmissionService: MfaSubmissionService by lazy {
        // Ties its work to libraryLifecycleDisposable, unlike providerLoginHandler, which uses the
        // session disposable.
        MfaSubmissionServiceImpl(
            apiServiceProvider.provideApiService(),
            rxJavaUtils,
            libraryLifecycleDisposable,
            gallazaInternalLoggingHandlerUseCase,
            identificationErrorFlow,
        )
    }

    val countryIsoRequester: CountryIsoRequester by lazy {
        // Receives errorStoreAccessor and so reaches the same private errorStore as the error
        // flow.
        SmartEnginesBundleLoader(
            identificationSessionDisposable,
            application.applicationContext,
            rxJavaUtils,
            gallazaController.settings,
            gallazaInternalLoggingHandlerUseCase,
            errorStoreAccessor,
            apiServiceProvider.provideApiService(),
        )
    }

    val questionnaireFetcher: QuestionnaireFetcher by lazy {
        ApiQuestionnaireFetcher(
            apiServiceProvider.provideApiService(),
            sessionConfig,
            gallazaInternalLoggingHandlerUseCase,
        )
    }

    val questionnaireSubmitter: QuestionnaireSubmitter by lazy {
        // Unlike questionnaireStorage, it receives the session state unchecked at first access.
        ApiQuestionnaireSubmitter(
            apiServiceProvider.provideApiService(),
            sessionConfig,
            gallazaInternalLoggingHandlerUseCase,
            storageProvider.provideLocalStorage(),
        )
    }

    val getPartnerInfoUseCase: GetPartnerInfoUseCase by lazy {
        // None of its arguments touch the session state, so it can run before initialize. That
        // matters because the partner info initialize needs comes from this step.
        GetPartnerInfoUseCase(
            apiServiceProvider.provideApiService(),
            sessionConfig,
            gallazaInternalLoggingHandlerUseCase,
        )
    }

    /**
     * Combines the shared resizer and bitmap encoder.
     */
    val imagePreparer: ImagePreparer by lazy { PrepareImageForFaceAuthenticationUseCase(resizeBitmapUseCase, bitmapEncoder) }

    /**
     * One state object is shared by faceDetectionUseCase and provideFaceAuthenticationInfoStore.
     */
    val faceAuthState: FaceAuthState by lazy { FaceAuthState() }

    val deviceInfoProvider: DeviceInfoProvider by lazy { DeviceInfoProviderImpl(application) }

    /**
     * This is a getter, not a stored value, so getInstance() is called on every read. Members that
     * take gallazaController.settings keep the object they were given at their own first access.
     * Members created at different times can therefore hold different settings objects if the
     * controller's settings are replaced in between.
     */
    private val gallazaController: GallazaController
        get() = GallazaController.getInstance()

    /** Builds a new error reporter on every call. */
    fun createErrorReporter(): BackgroundPhotoUploader = BackgroundPhotoUploader(
        BackgroundPhotosZipper(gallazaInternalLoggingHandlerUseCase, storageProvider.provideLocalStorage()),
        storageProvider.providePreferences(),
        gallazaInternalLoggingHandlerUseCase,
        application.applicationContext,
    )

    // What the main view model asks for (its provideX calls). Most are the members above under the
    // view model's names; the rest are built here. Those that need the session's state are asked
    // for only after provideFlowDataInitializer().initialize has set it.

    private val internalStorageManager: InternalStorageManager by lazy { InternalStorageManager(application) }
    /**
     * provideCurrentDocumentStore and provideDocumentStore both return this one instance.
     */
    private val documentFlowState: DocumentFlowState by lazy { DocumentFlowStateImpl() }
    private val authResultStore: AuthResultStore by lazy { AuthResultStoreImpl() }
    /**
     * A single initializer, so the uploadConfig set by attach is still there for later
     * getUploadConfig calls.
     */
    private val flowDataInitializer: FlowDataInitializer by lazy { FlowDataInitializer() }

    /**
     * Re-read on every access. It throws NullPointerException whenever provideLocalStorage returns
     * null.
     */
    private val sessionState: SdkSessionState
        get() = storageProvider.provideLocalStorage()!!

    fun provideSchedulers(): SchedulerProvider = rxJavaUtils

    fun provideNetworkComponent(): ApiServiceProvider = apiServiceProvider

    fun provideDisposables(): CompositeDisposable = compositeDisposable

    fun provideInternalStorageManager(): InternalStorageManager = internalStorageManager

    /**
     * Builds a new use case on every call, as do provideInitialLoadingStore,
     * provideGetIdentificationStepsStateUIUseCase, provideFlowDataConsumer and
     * provideCameraUIParametersStore.
     */
    fun provideGetLocalCountryListUseCase(): GetLocalCountryListUseCase = GetLocalCountryListUseCase(application)

    fun provideFaceAuthenticationInfoStore(): FaceAuthState = faceAuthState

    fun provideFaceDetectionUseCase(): FaceDetectionUseCase = faceDetectionUseCase

    fun provideCallbackStatusStore(): GarveLioViewModel = garveLioViewModel

    fun provideHandleErrorUseCase(): IdentificationErrorFlow = identificationErrorFlow

    fun provideUserDetailsStore(): SessionConfig = sessionConfig

    fun provideCurrentDocumentStore(): DocumentFlowState = documentFlowState

    fun provideDocumentStore(): DocumentFlowState = documentFlowState

    fun provideIdentificationComponent(): AppResources = appResources

    fun provideInitialLoadingStore(): InitialLoadingStore = InitialLoadingStore()

    fun provideErrorRouter(): ErrorStoreAccessor = errorStoreAccessor

    fun provideGetIdentificationStepsStateUIUseCase(): GetIdentificationStepsStateUIUseCase = GetIdentificationStepsStateUIUseCase()

    fun provideStoreIdentificationCallbackStatusRegular(): AuthResultStore = authResultStore

    fun provideFlowDataConsumer(): FlowDataConsumer = FlowDataConsumer()

    /**
     * The view model takes this during setup, before partner info gives the session state that
     * garveLioView is built with; each call reads the member, so it is built on first
     * use, once the session state is set.
     */
    fun provideGarveLioService(): GarveLioView = object : GarveLioView {
        // Each method reads garveLioView when it is called, so the lazy presenter is built on the
        // first call rather than when this wrapper is handed out.
        override fun getResults() = garveLioView.getResults()
        override fun onStart() = garveLioView.onStart()
        override fun selectDocumentType(selectedDocumentTypeClass: FlowState) =
            garveLioView.selectDocumentType(selectedDocumentTypeClass)
        override fun showAuthenticationResult(response: AuthenticationResultResponseInternal) =
            garveLioView.showAuthenticationResult(response)
        override fun cancelIdentification() = garveLioView.cancelIdentification()
        override fun dismiss() = garveLioView.dismiss()
        override fun shouldReturnErrorImmediately(gallazaErrorResponse: GallazaErrorResponse) =
            garveLioView.shouldReturnErrorImmediately(gallazaErrorResponse)
    }

    fun provideCameraUIParametersStore(): CameraUIParametersStore = CameraUIParametersStore()

    fun provideNFCReadingUseCase(): NFCReadingUseCase = nfcReadingUseCase

    fun provideGetNFCKeyValuesUseCase(): NFCKeyValuesFetcher = nfcKeyValuesFetcher

    fun provideGetProviderListUseCase(): ProviderListService = providerListService

    fun provideGetSmartEnginesFileUseCase(): CountryIsoRequester = countryIsoRequester

    /** Taken during setup too; prepareDataForUploadingUseCase is built on its first upload, as above. */
    fun providePhotoUploadManager(): PrepareDataForUploadingUseCase = object : PrepareDataForUploadingUseCase {
        // Forwards all seven arguments unchanged. The call suspends for as long as the wrapped
        // prepareData does.
        override suspend fun prepareData(
            applicationScope: CoroutineScope,
            resizedBitmap: Bitmap,
            isImageUploaded: Boolean,
            step: String,
            skipAnalysisEnum: SkipAnalysisEnum,
            videoZip: String?,
            idLiveBundle: String?
        ) = prepareDataForUploadingUseCase.prepareData(
            applicationScope, resizedBitmap, isImageUploaded, step, skipAnalysisEnum, videoZip, idLiveBundle,
        )
    }

    fun provideFaceAuthenticationPhotoPreparer(): ImagePreparer = imagePreparer

    fun provideFlowDataInitializer(): FlowDataInitializer = flowDataInitializer

    /**
     * provideGallazaFlowManager and provideSessionStore return the same flow contract.
     */
    fun provideGallazaFlowManager(): IdentificationFlowContract = identificationFlowContract

    fun provideSessionStore(): IdentificationFlowContract = identificationFlowContract

    fun provideUploadProgressHandler(): CurrentStepListener = currentStepListener

    /**
     * Builds a new navigator on each call and reads sessionState at that moment. Calling it before
     * initialize throws NullPointerException, and the same holds for
     * provideIssuingCountryNavigator.
     */
    internal fun provideGetIssuingCountryNavigationDestinationUseCase(): CountrySkippingNavigator = CountrySkippingNavigator(sessionState)

    internal fun provideIssuingCountryNavigator(): DocumentSelectionNavigator = DocumentSelectionNavigator(sessionState)

    /**
     * Returns the shared resizeBitmapUseCase.
     */
    fun provideCameraSessionStore(): ResizeBitmapUseCase = resizeBitmapUseCase

    fun provideSessionStarter(): SessionStarter = sessionStarter

    internal fun provideSetDocumentTypeToAPIUseCase(): DocumentTypeUseCase = documentTypeUseCase

    /**
     * Builds a new use case on each call, forcing identificationErrorFlow on the first call.
     */
    internal fun provideSetIssuingCountryToAPIUseCase(): SetIssuingCountryToAPIUseCase = SetIssuingCountryToAPIUseCase(
        apiServiceProvider.provideApiService(),
        gallazaInternalLoggingHandlerUseCase,
        rxJavaUtils,
        identificationErrorFlow,
    )

    fun provideSessionPreferences(): SessionPreferences = SessionPreferences()

    fun provideSessionObserver(): SessionObserver = SessionObserver()

    /**
     * Returns livenessEnrollmentService, so the first call builds the flow contract, the error
     * flow and that member's Retrofit service.
     */
    fun provideUserDetailsConfig(): LivenessEnrollmentService = livenessEnrollmentService

    fun provideDocumentAnalysisController(): SessionUploadObserver = sessionUploadObserver

    fun provideStoreDocumentAnalyzationData(): DocumentAnalyzationStore = documentAnalyzationStore

    fun provideStepsCompletionHandler(): GarveLioHandler = garveLioHandler

    fun provideDocumentAnalysisProcessor(): DocumentAnalysisRequest = documentInfoSyncUseCase

    fun provideDocumentAnalysisObserver(): DocumentAnalysisRunner = documentAnalysisRunnerImpl

    fun provideSdkCloseHandler(): IdentificationAction = cancelIdentificationAction

    /**
     * Each call builds a new camera-session back action, which reads sessionState. The onboarding
     * variant wraps a new confirmation handler, so one onboarding call builds three objects.
     */
    fun provideHandleBackActionFromConfirmationViewUseCase(): HandleBackActionFromConfirmationViewUseCase =
        HandleBackActionFromConfirmationViewUseCase(provideHandleCameraSessionBackActionUseCase())

    fun provideHandleBackActionFromOnBoardingViewUseCase(): HandleBackActionFromOnBoardingViewUseCase =
        HandleBackActionFromOnBoardingViewUseCase(provideHandleBackActionFromConfirmationViewUseCase())

    fun provideHandleCameraSessionBackActionUseCase(): BackActionUseCase = BackActionUseCaseImpl(sessionState)

    fun provideUploadStateStore(): GarveLioStateProvider = garveLioStateProvider

    internal fun provideSetNFCReadingFailedUseCase(): NFCReadingFailureReporter = nfcReadingFailureReporter

    fun provideSendNFCDataGroupsUseCase(): NFCDataSender = nfcDataSender

    fun provideNavigateFromGarveLioUseCase(): BackActionHandler = backActionHandler

    fun providePhotoUploadRepository(): PdfUploader = pdfUploader

    fun provideCheckProviderCredentialsUseCase(): ProviderLoginHandler = providerLoginHandler

    internal fun provideDocumentAngleDetectionUseCase(): DocumentAngleDetector = documentAngleDetector

    fun provideSubmitMFAResponseUseCase(): MfaSubmissionService = mfaSubmissionService

    fun provideFetchQuestionnaireUseCase(): QuestionnaireFetcher = questionnaireFetcher

    fun provideSubmitQuestionnaireUseCase(): QuestionnaireSubmitter = questionnaireSubmitter

    /**
     * Builds a new use case on each call with the controller settings current at that call.
     */
    fun provideSubmitPrivacyPolicyUseCase(): SubmitPrivacyPolicyUseCase =
        SubmitPrivacyPolicyUseCase(apiServiceProvider.provideApiService(), gallazaController.settings)

    fun provideCancelIdentificationUseCase(): CancelIdentificationRepository = cancelIdentificationRepository

    /**
     * A new inner instance on each call. Its result reads sessionState when getDefaultDocument
     * runs, not when it is created.
     */
    fun provideDefaultDocumentProvider(): DefaultDocumentProvider = DefaultDocumentProvider()

    /**
     * Makes the session's state once partner info is known, and with it the session's background
     * photo uploader, and hands both to the members that read them through storageProvider. attach
     * gives the session the upload configuration.
     */
    inner class FlowDataInitializer {
        // Null until attach runs.
        private var uploadConfig: UploadResult? = null

        fun initialize(gallazaSettings: GallazaSettingsV2, partnerInfo: PartnerInfo, userDetailsStore: SessionConfig, countries: List<Country>) {
            // Must run before the next assignment. Building the uploader forces
            // identificationFlowContract, which builds garveLioView, and that dereferences the
            // session state with !!. Calling initialize again replaces the state, but members
            // already built keep the old object.
            storageProvider.localStorage = SdkSessionState(partnerInfo, gallazaSettings, userDetailsStore, countries)
            // Fully qualified because the imported BackgroundPhotoUploader name refers to the
            // app.photos class. Here the upload.background one becomes the preferences slot.
            storageProvider.preferences = upload.background.BackgroundPhotoUploader(
                identificationFlowContract,
                BackgroundUploadingDataSource(),
                gallazaInternalLoggingHandlerUseCase,
                apiServiceProvider.provideApiService(),
                rxJavaUtils,
                storageProvider.provideLocalStorage(),
                uploadFileHelper,
            )
        }

        @Suppress("UNUSED_PARAMETER")
        fun attach(
            flowManager: IdentificationFlowContract,
            documentStore: DocumentFlowState,
            sessionStore: IdentificationFlowContract,
            networkComponent: ApiServiceProvider,
            schedulers: SchedulerProvider,
            internalStorageManager: InternalStorageManager,
        ) {
            // Wraps whatever providePreferences holds at this moment. If attach runs before
            // initialize, the uploader set by initialize is not in it.
            uploadConfig = UploadResult(storageProvider.providePreferences())
        }

        fun getFlowDataStore(): SdkSessionState? = storageProvider.provideLocalStorage()

        fun getUploadConfig(): UploadResult? = uploadConfig
    }

    /**
     * The document chosen for the user when the partner skips document selection: the one type
     * the session offers.
     */
    inner class DefaultDocumentProvider {
        /**
         * Reads sessionState, so it throws NullPointerException before initialize. first() throws
         * NoSuchElementException if the session offers no document types.
         */
        @Suppress("UNUSED_PARAMETER")
        fun getDefaultDocument(context: Context): FlowState = sessionState.availableDocumentTypes.first()
    }

    // --- Face authentication and liveness ---

    /** The liveness pieces: licence, session token, and the ID check's enrollment and ID scan. */
    val livenessProvider: LivenessProvider by lazy {
        // Builds a liveness-specific Retrofit service for LivenessApi from the settings current at
        // first access. The sessionConfig and identificationErrorFlow it uses come through the
        // provide functions.
        LivenessProvider(
            apiServiceProvider.provideApiService(),
            RetrofitFactoryKotlin.makeRetrofitService(gallazaController.settings, LivenessApi::class.java),
            provideUserDetailsStore(),
            ZoomResultImagesUploader(createErrorReporter(), lifecycleAwareCompositeDisposable, gallazaController.settings),
            libraryLifecycleDisposable,
            rxJavaUtils,
            provideHandleErrorUseCase(),
            gallazaInternalLoggingHandlerUseCase,
        )
    }

    private val authenticationScanProcessor: LivenessSessionHandler by lazy {
        // Ties the authentication scan to libraryLifecycleDisposable and reports errors through
        // the shared error flow.
        LivenessSessionHandler(libraryLifecycleDisposable, rxJavaUtils, provideHandleErrorUseCase())
    }

    private val identificationScanProcessor: LivenessScanProcessorImpl by lazy {
        // Its arguments match sessionFinishUseCase's except for the disposable, and the session
        // state is passed unchecked as it stands at first access.
        LivenessScanProcessorImpl(
            gallazaInternalLoggingHandlerUseCase,
            libraryLifecycleDisposable,
            storageProvider.provideLocalStorage(),
            rxJavaUtils,
            provideHandleErrorUseCase(),
        )
    }

    /** Face authentication's scan processor: the scan ends once the authentication has answered. */
    fun authenticationFaceScanProcessor(): LivenessSessionHandler = authenticationScanProcessor

    /** The identification's scan processor: the scan goes to the liveness step's enrollment. */
    fun identificationFaceScanProcessor(): LivenessScanProcessorImpl = identificationScanProcessor
}
