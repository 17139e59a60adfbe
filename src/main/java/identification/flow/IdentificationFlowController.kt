/*
 * Runs one identification session: four gate subjects (document type chosen, issuing country
 * chosen, liveness/zoom step done, all photos uploaded) are zipped, and once each has emitted, a
 * true on the face-liveness subject starts the start-processing request. That request's response
 * either ends the SDK with an UNVERIFIED status or hands the document to result checking. Sessions
 * begin through startIdentificationFlow, startAnalysis or startRetakeFlow. Each one cancels the
 * running check, clears session subscriptions, rebuilds the per-session subjects and the step
 * list. Upload reports come in through onPhotoUploaded and updateUploadStatus. Several subjects
 * are replaced per session or by the reset methods, so a caller must fetch a subject again after a
 * reset to see later emissions.
 */
package identification.flow

import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_TIMES_REGULAR_NETWORK
import documenttype.Step2
import documenttype.DocumentStepItem
import documenttype.FlowState

import app.identification.GarveLioView
import app.identification.StartProcessingRepository

import app.identify.flow.IdentificationErrorFlow

import app.session.SdkSessionState

import statusupdate.UpdateAutoStatusUseCase

import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaUserFlowController
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.RetakeSteps
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.api.response.AutoIdentificationStatus
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.PhotoUploadResultModel
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.SkipAnalysisEnum
import com.gallaza.gallazaSdk.camerasession.documentscamerasession.ui.utils.ObservingIdentificationSessionEnum
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step
import com.gallaza.gallazaSdk.idenfycore.networking.Status
import com.gallaza.gallazaSdk.garvelio.domain.models.StartProcessingResponseModel
import com.gallaza.gallazaSdk.garvelio.presentation.state.GarveLioUploadedPhotosState
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.navigation.domain.models.NFCOptionalFlowType
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetLoginResponse

import uploadstate.UploadStepState

import garvelio.GarveLioViewModel

import gallaza.support.SchedulerProvider

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

import navigation.NavigationController

import results.IdentificationResultsManager

import retry.retryWithBackoffMaybe

import callbacks.CallbacksHandlingUseCase

import country.Country

internal class IdentificationFlowController(
    private val libraryLifecycleCompositeDisposable: CompositeDisposable,
    private var lifecycleAwareCompositeDisposable: CompositeDisposable,
    private var identificationSessionDisposable: CompositeDisposable,
    private val identificationUserDetailsService: SdkSessionState?,
    private val storeUploadedPhotosStateUseCase: GarveLioViewModel,
    private val startProcessingIdentificationAPIUseCase: StartProcessingRepository,
    private val checkingGarveLioUseCase: GarveLioView,
    private val garveLioManager: IdentificationResultsManager,
    private val handleErrorUseCase: IdentificationErrorFlow,
    private val rxJavaUtils: SchedulerProvider,
    private val callbacksHandlingUseCase: CallbacksHandlingUseCase,
    private val updateIdentificationStatusAutoAfterResultsUseCase: UpdateAutoStatusUseCase,
) : IdentificationFlowContract {

    private var progressIndex = 0
    /**
     * Only stored and returned here; nothing in this class counts attempts against it.
     */
    private var maxAttempts: Int = 5

    private var loggingHandler: GallazaInternalLoggingHandlerUseCase? = null
    private var navigationController: NavigationController? = null
    private var urjanetLoginResponse: UrjanetLoginResponse? = null
    private var retakeSteps = RetakeSteps()


    private var documentType: FlowState? = null
    private var selectedCountry: Country? = null

    /**
     * Both are assigned only in prepareSessionSteps, so calling triggerZoomSdkSubject or
     * onAllPhotosUploaded before the first session starts throws
     * UninitializedPropertyAccessException.
     */
    lateinit var zoomSDKSubjectTrigger: BehaviorSubject<Boolean>
    lateinit var allPhotosUploadedTrigger: BehaviorSubject<Boolean>

    private var photoUploadSubject: PublishSubject<PhotoUploadResultModel> = PublishSubject.create()

    private var stepList: MutableList<Step2> = mutableListOf()
    private var processingStartedTrigger: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private var resultsReadyTrigger: BehaviorSubject<Boolean> = BehaviorSubject.create()

    private var setDocumentTypeSubjectTrigger: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private var setDocumentIssuingCountryTrigger: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private var faceLivenessTrigger: BehaviorSubject<Boolean> = BehaviorSubject.create()

    private var uploadStates: MutableList<UploadStepState> = mutableListOf()

    /**
     * Created with a default of false, so a new observer of observeUploadStatus gets false at once
     * until uploads finish or nothing needs tracking.
     */
    private var uploadsCompleteTrigger: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    private val logTag = "gallazaSDKLog"

    /**
     * Observable.zip emits only after every gate has emitted, so this AND matters only if a false
     * is pushed into a gate; that pairing then yields false, which startIdentificationSession
     * ignores.
     */
    private fun allTriggersSatisfied(
        setDocumentTypeSubjectTrigger: Boolean,
        setDocumentIssuingCountryTrigger: Boolean,
        zoomSDKSubjectTrigger: Boolean,
        allPhotosUploadedTrigger: Boolean,
    ): Boolean {
        return setDocumentTypeSubjectTrigger &&
            setDocumentIssuingCountryTrigger &&
            zoomSDKSubjectTrigger &&
            allPhotosUploadedTrigger
    }

    private fun handleStartProcessingResponse(model: StartProcessingResponseModel) {
        loggingHandler?.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "finished - start-process")

        // When results aren't awaited, the session ends here with an UNVERIFIED status and the SDK
        // callback. Otherwise result checking starts for the current document. Its !! throws if
        // the session data was cleared before the response arrived.
        if (model.skipWaitingForResults) {
            updateIdentificationStatusAutoAfterResultsUseCase.update(AutoIdentificationStatus.UNVERIFIED)
            callbacksHandlingUseCase.returnSDKCallback()
        } else {
            GallazaUserFlowController.onProcessingStarted(true)
            checkingGarveLioUseCase.selectDocumentType(getDocumentType()!!)
        }
    }

    /**
     * Appends to uploadStates without clearing it, so retake and analysis sessions keep earlier
     * entries. Only steps whose name equals some Step jsonName get a LOADING entry. For example,
     * three steps of which two names match add two entries. If none match, the list may stay empty
     * and completion is signalled only on the next updateUploadStatus call.
     */
    private fun initUploadStates(stepList: List<Step2>) {
        uploadsCompleteTrigger = BehaviorSubject.createDefault(false)

        stepList.forEach { step ->
            if (Step.values().any { it.jsonName == step.name }) {
                uploadStates.add(UploadStepState(step.name, Status.LOADING))
            }
        }
    }

    private fun startIdentificationSession(
        uploadPhotoStepList: List<Step2>,
        observingIdentificationSessionEnum: ObservingIdentificationSessionEnum,
    ) {
        // The order matters. The previous check is cancelled and the previous zip disposed before
        // new subjects exist, so old subscriptions can't fire into the new session.
        // prepareSessionSteps must run before combineReadinessTriggers because the zip captures
        // the subjects it creates.
        checkingGarveLioUseCase.cancelIdentification()

        disposeIdentificationSession()

        prepareSessionSteps(uploadPhotoStepList, observingIdentificationSessionEnum)
        subscribeFaceLivenessTrigger()

        identificationSessionDisposable.add(
            combineReadinessTriggers()
                .subscribeOn(rxJavaUtils.ioScheduler())
                .observeOn(rxJavaUtils.mainScheduler())
                .subscribe {
                    // Only a fully true pairing moves on to start-processing; this emission
                    // reaches the subscription set up by subscribeFaceLivenessTrigger just above.
                    if (it) {
                        getFaceLivenessTrigger().onNext(true)
                    }
                },
        )
    }

    private fun combineReadinessTriggers(): Observable<Boolean> {
        // The zip subscribes to the subject objects present at this moment; replacing a gate field
        // later through a reset method doesn't affect this session's zip. A BehaviorSubject
        // replays its latest value, so a gate already set before the session began still counts.
        return Observable.zip(
            setDocumentTypeSubjectTrigger,
            setDocumentIssuingCountryTrigger,
            zoomSDKSubjectTrigger,
            allPhotosUploadedTrigger,
        ) { setDoc, setCountry, zoom, allPhotos ->
            allTriggersSatisfied(setDoc, setCountry, zoom, allPhotos)
        }
    }

    private fun onAllPhotosUploaded() {
        GallazaUserFlowController.onPhotosUploaded(true)
        allPhotosUploadedTrigger.onNext(true)
    }

    private fun prepareSessionSteps(
        steps: List<Step2>,
        observingIdentificationSessionEnum: ObservingIdentificationSessionEnum,
    ) {
        setProgressIndex(0)
        resultsReadyTrigger = BehaviorSubject.create()
        zoomSDKSubjectTrigger = BehaviorSubject.create()
        allPhotosUploadedTrigger = BehaviorSubject.create()

        // Only a regular session starts upload tracking from nothing; retake and analysis keep the
        // states and completion subject they had.
        if (observingIdentificationSessionEnum == ObservingIdentificationSessionEnum.REGULAR) {
            uploadStates = mutableListOf()
            uploadsCompleteTrigger = BehaviorSubject.createDefault(false)
        }

        resetResultsReadyTrigger()

        // When identification isn't recorded there is nothing to wait for, so upload completion is
        // signalled at once. The !! throws if no session state was supplied.
        if (identificationUserDetailsService!!.isIdentificationRecorded()) {
            initUploadStates(steps)
        } else {
            uploadsCompleteTrigger.onNext(true)
        }

        // This is a copy, so appending the LIVENESS step below doesn't change the caller's list.
        stepList = steps.toMutableList()

        // Without a liveness check the zoom gate is satisfied here; the BehaviorSubject keeps the
        // true for the zip subscribed later. With one, the gate waits for an outside
        // triggerZoomSdkSubject call, and a LIVENESS step is listed for the stored upload state.
        if (!requiresLivenessCheck(steps)) {
            triggerZoomSdkSubject()
        } else {
            stepList.add(Step2.NamedStep(Step.LIVENESS.toString()))
        }

        storeUploadedPhotosStateUseCase.setUploadedPhotos(stepList)
    }

    private fun requiresLivenessCheck(steps: List<Step2>): Boolean {
        // True only when NFC reading is required and some step is named FACE; for example, FRONT
        // and FACE with NFC not required gives false.
        if (!identificationUserDetailsService!!.isNfcReadingRequired()) {
            return false
        }

        return steps.any {
            it.name == "FACE"
        }
    }

    fun getFaceLivenessTrigger(): BehaviorSubject<Boolean> {
        return faceLivenessTrigger
    }

    fun getLoggingHandler(): GallazaInternalLoggingHandlerUseCase? {
        return loggingHandler
    }

    fun setDocumentType(flowState: FlowState?) {
        documentType = flowState
    }

    override fun subscribeFaceLivenessTrigger() {
        // Clears every subscription in the lifecycle-aware container, not only an earlier liveness
        // subscription, so a repeat call never leaves two subscribers starting processing twice.
        lifecycleAwareCompositeDisposable.clear()

        val livenessTrigger = getFaceLivenessTrigger()
            .subscribeOn(rxJavaUtils.ioScheduler())
            .observeOn(rxJavaUtils.mainScheduler())

        lifecycleAwareCompositeDisposable.add(
            livenessTrigger.subscribe(
                {
                    if (it) {
                        // Pushing false first means a later resubscription replays false rather
                        // than true, so processing doesn't start again on its own.
                        getFaceLivenessTrigger().onNext(false)
                        startProcessing()
                    }
                },
                {
                    handleErrorUseCase.dispatchError(it)
                },
            ),
        )
    }

    fun startProcessing() {
        loggingHandler?.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "started - start-process")

        // Runs on the library-lifecycle container, so neither disposing the session nor clearing
        // lifecycle subscriptions cancels a request in flight. The !! throws if no session state
        // exists.
        val startRequest = startProcessingIdentificationAPIUseCase.startProcessing(
            identificationUserDetailsService!!.gallazaSettings.authToken,
        )
            .subscribeOn(rxJavaUtils.ioScheduler())

        // The request is retried up to 5 times, 5 seconds apart.
        val retriedRequest = retryWithBackoffMaybe(
            startRequest,
            maxTries = RETRY_TIMES_REGULAR_NETWORK,
            retryDelayInSeconds = RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK,
            tryAgainEvenWithNullResponse = false,
        ).observeOn(rxJavaUtils.mainScheduler())

        libraryLifecycleCompositeDisposable.add(
            retriedRequest.subscribe(
                { handleStartProcessingResponse(it) },
                { handleErrorUseCase.dispatchError(it) },
            ),
        )
    }

    override fun getUrjanetLoginResponse(): UrjanetLoginResponse? {
        return urjanetLoginResponse
    }

    override fun setMaxAttempts(attempts: Int) {
        maxAttempts = attempts
    }

    override fun onCountrySelected(country: Country) {
        selectedCountry = country
        loggingHandler?.logEvent(GallazaLoggingTypeEnum.COUNTRYSELECTION.tag, "CountrySet")
        setDocumentIssuingCountryTrigger.onNext(true)
    }

    override fun removeNonFrontStates() {
        // Keeps only entries named with the FRONT jsonName, so later completion checks look at the
        // front image alone.
        uploadStates.removeAll { it.getStepName() != Step.FRONT.jsonName }
    }

    override fun resetPhotoUploadSubject() {
        // Subscribers of the old subject get nothing more; they must call getPhotoUploadSubject
        // again.
        photoUploadSubject = PublishSubject.create()
    }

    override fun getProcessingStartedTrigger(): BehaviorSubject<Boolean> {
        return processingStartedTrigger
    }

    override fun triggerZoomSdkSubject() {
        zoomSDKSubjectTrigger.onNext(true)
    }

    override fun getDocumentType(): FlowState? {
        return documentType
    }

    override fun disposeIdentificationSession() {
        identificationSessionDisposable.clear()
    }

    override fun getResultsReadyTrigger(): BehaviorSubject<Boolean> {
        return resultsReadyTrigger
    }

    override fun onDocumentTypeItemSet() {
        loggingHandler?.logEvent(GallazaLoggingTypeEnum.DOCUMENTSELECTION.tag, "DocumentTypeItemSet")
        setDocumentTypeSubjectTrigger.onNext(true)
    }

    override fun disposeLifecycleDisposables() {
        lifecycleAwareCompositeDisposable.clear()
    }

    override fun getNavigationController(): NavigationController? {
        return navigationController
    }

    override fun markProcessingStarted() {
        // Emits only on the first call; this subject is never recreated here, so it fires at most
        // once per controller.
        if (!processingStartedTrigger.hasValue()) {
            processingStartedTrigger.onNext(true)
        }
    }

    override fun getProgressIndex(): Int {
        return progressIndex
    }

    override fun clearUploadStates() {
        return uploadStates.clear()
    }

    override fun getPhotoUploadSubject(): PublishSubject<PhotoUploadResultModel> {
        return photoUploadSubject
    }

    override fun resetDocumentTypeSetTrigger() {
        // A true sent before this reset is lost, so onDocumentTypeItemSet must be called again
        // before the next session's zip can pass this gate.
        setDocumentTypeSubjectTrigger = BehaviorSubject.create()
    }

    override fun getMaxAttempts(): Int {
        return maxAttempts
    }

    override fun getCurrentDocument(): FlowState? {
        return getDocumentType()
    }

    override fun resetResultsReadyTrigger() {
        resultsReadyTrigger = BehaviorSubject.create()
    }

    override fun setUrjanetLoginResponse(p: UrjanetLoginResponse?) {
        urjanetLoginResponse = p
    }

    /** Keeps the steps a result asks to take again and starts the retake's session with them. */
    override fun setRetakeSteps(retakeSteps: RetakeSteps) {
        this.retakeSteps = retakeSteps
        startRetakeFlow(retakeSteps)
    }

    override fun getRetakeResult(): RetakeSteps = retakeSteps

    /** The subject in use now; a new session's steps replace it. */
    override fun observeUploadStatus(): Observable<Boolean> = uploadsCompleteTrigger

    /** The issuing country chosen for the session (or the one the partner fixed), once known. */
    override fun getSelectedCountry(): Country? = selectedCountry

    /**
     * Forgets what an earlier document selection left: its document, steps, upload states and
     * retake steps.
     */
    override fun resetSessionData() {
        documentType = null
        stepList = mutableListOf()
        uploadStates = mutableListOf()
        retakeSteps = RetakeSteps()
    }

    /** Resets the session data and stops the running session's subscriptions. */
    override fun clearSessionData() {
        resetSessionData()
        disposeIdentificationSession()
    }

    override fun setDocumentTypeData(documentTypeClass: FlowState) = setDocumentType(documentTypeClass)

    override fun startIdentificationFlow(documentTypeClass: FlowState) {
        if (documentTypeClass.hasNfcStep()) {
            // auto-fill nfc flow
            if (identificationUserDetailsService?.nfcOptionalFlowType == null) {
                identificationUserDetailsService?.nfcOptionalFlowType = NFCOptionalFlowType.NFC_READING
            }
        }

        setDocumentType(documentTypeClass)
        startIdentificationSession(documentTypeClass.getSteps(), ObservingIdentificationSessionEnum.REGULAR)
    }

    override fun setProgressIndex(index: Int) {
        progressIndex = index
    }

    override fun setNavigationController(controller: NavigationController?) {
        navigationController = controller
    }

    override fun onPhotoUploaded(
        response: PhotoUploadResultModel,
        step: String,
        skipAnalysis: SkipAnalysisEnum,
    ) {
        when (skipAnalysis) {
            // NotSkip only forwards the result; step marking, gates and status updates happen only
            // for Skip and Success.
            SkipAnalysisEnum.NotSkip -> photoUploadSubject.onNext(response)

            SkipAnalysisEnum.Skip, SkipAnalysisEnum.Success -> {
                // The !! throws if no document is set. The matching step is replaced in place in
                // the document's own list, so other holders of this FlowState see it completed.
                getDocumentType()!!.also { data ->

                    val index = data.imageUploadSteps.indexOfFirst { step == it.getStep().name }
                    if (index > -1) {
                        val stepItem = data.imageUploadSteps[index].getStep()
                        data.imageUploadSteps[index] = DocumentStepItem.CompletedStepItem(stepItem)
                    }

                    val items = data.imageUploadSteps
                        .filterNot { it.getStep().name == "URJANET" }

                    // URJANET steps never hold up completion. For example, FRONT completed, BACK
                    // pending and URJANET pending, then BACK reported Success: the filtered list
                    // holds FRONT and BACK with none pending, so the photo gate fires. It fires
                    // again on each later report.
                    if (items.isEmpty() || items.any { it is DocumentStepItem.PendingStepItem }.not()) {
                        onAllPhotosUploaded()
                    }

                    resultsReadyTrigger.onNext(true)
                    photoUploadSubject.onNext(response)

                    storeUploadedPhotosStateUseCase.updateStepStatus(
                        step,
                        GarveLioUploadedPhotosState.GarveLioStatus.SUCCESS,
                    )
                }
            }

            else -> Unit
        }
    }

    override fun setLoggingHandler(handler: GallazaInternalLoggingHandlerUseCase?) {
        loggingHandler = handler
    }

    override fun updateUploadStatus(step: String, status: Status) {
        // Updates only the first still-loading entry with that name, so two FRONT entries need two
        // calls. Once none are loading, every call emits true, and an empty list counts as
        // complete.
        uploadStates.firstOrNull { it.getStepName() == step && it.getStatus() == Status.LOADING }?.setStatus(status)

        if (uploadStates.none { it.getStatus() == Status.LOADING }) {
            uploadsCompleteTrigger.onNext(true)
        }
    }

    override fun startAnalysis(updatedDocument: FlowState) {
        setDocumentType(updatedDocument)
        // Analysis keeps the current upload states and completion subject and rebuilds only the
        // gates and steps from the updated document.
        startIdentificationSession(
            updatedDocument.getSteps(),
            ObservingIdentificationSessionEnum.ANALYZATION,
        )
    }

    override fun resetCountrySetTrigger() {
        // As with the document-type gate, the country must be chosen again after this, or the next
        // session's zip never emits.
        setDocumentIssuingCountryTrigger = BehaviorSubject.create()
    }

    override fun startRetakeFlow(retakeSteps: RetakeSteps) {
        // Retake steps are turned into named steps by the results manager. The session then reuses
        // existing upload states, since RETAKE skips their reset.
        val stepList =
            garveLioManager.mapRetakeSteps(retakeSteps)
                .map { step ->
                    Step2.NamedStep(step.toString())
                }

        startIdentificationSession(
            stepList,
            ObservingIdentificationSessionEnum.RETAKE,
        )
    }
}
