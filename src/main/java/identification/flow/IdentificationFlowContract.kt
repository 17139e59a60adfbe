/*
 * Declares the operations that share one identification session's state: the chosen country and
 * document, each step's upload status, the photo-upload and results subjects, retake steps, the
 * provider login answer, the attempt limit, the progress index and the navigation controller.
 * Implementations hold this state, and callers subscribe to the returned Observables and subjects
 * to learn when processing starts, when uploads settle and when results are ready. The clear,
 * reset and dispose methods end a session or prepare the next one.
 */
package identification.flow

import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.RetakeSteps
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.PhotoUploadResultModel
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.SkipAnalysisEnum
import com.gallaza.gallazaSdk.idenfycore.networking.Status
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetLoginResponse
import country.Country
import documenttype.FlowState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import io.reactivex.rxjava3.subjects.BehaviorSubject
import navigation.NavigationController

/**
 * The state of the running identification session, as the use cases around it read and change
 * it. IdentificationFlowController holds it.
 */
interface IdentificationFlowContract {
    /** The document the session identifies with, once the user chose one. */
    fun getCurrentDocument(): FlowState?

    fun setDocumentTypeData(documentTypeClass: FlowState)


    fun getSelectedCountry(): Country?

    /** Emits once the session has been started on the backend. */
    fun getProcessingStartedTrigger(): Observable<Boolean>

    fun markProcessingStarted()

    /** Emits true each time no tracked upload is loading any more. */
    fun observeUploadStatus(): Observable<Boolean>

    /**
     * Sets the tracked status of the upload for the named step; observeUploadStatus's "no tracked
     * upload is loading" check refers to these tracked statuses.
     */
    fun updateUploadStatus(step: String, status: Status)

    fun onPhotoUploaded(response: PhotoUploadResultModel, step: String, skipAnalysis: SkipAnalysisEnum)

    /** Reports the liveness check done, which lets processing start. */
    fun triggerZoomSdkSubject()

    fun setUrjanetLoginResponse(p: UrjanetLoginResponse?)

    fun setRetakeSteps(retakeSteps: RetakeSteps)

    fun clearSessionData()

    fun resetSessionData()

    /** Starts the session's steps for the chosen document. */
    fun startIdentificationFlow(documentTypeClass: FlowState)

    /** Starts the steps of a document that analysis changed. */
    fun startAnalysis(updatedDocument: FlowState)

    fun getUrjanetLoginResponse(): UrjanetLoginResponse?

    /** The steps the backend last asked to take again. */
    fun getRetakeResult(): RetakeSteps

    /** Emits each photo upload's answer; a fresh subject follows once a result is delivered. */
    fun getPhotoUploadSubject(): PublishSubject<PhotoUploadResultModel>

    /**
     * Subscribers of the old subject stay on it, so callers must fetch the subject again after a
     * reset.
     */
    fun resetPhotoUploadSubject()

    fun setLoggingHandler(handler: GallazaInternalLoggingHandlerUseCase?)

    fun onCountrySelected(country: Country)

    fun onDocumentTypeItemSet()

    fun resetDocumentTypeSetTrigger()

    fun clearUploadStates()

    fun disposeIdentificationSession()

    fun subscribeFaceLivenessTrigger()

    fun setMaxAttempts(attempts: Int)

    fun getMaxAttempts(): Int

    /** Keeps only the FRONT upload states. */
    fun removeNonFrontStates()

    fun getDocumentType(): FlowState?

    /** Emits each time a step's upload is done. */
    fun getResultsReadyTrigger(): BehaviorSubject<Boolean>

    fun resetResultsReadyTrigger()

    fun disposeLifecycleDisposables()

    fun getNavigationController(): NavigationController?

    fun setNavigationController(controller: NavigationController?)

    fun getProgressIndex(): Int

    fun setProgressIndex(index: Int)

    fun resetCountrySetTrigger()

    /** Starts a session over the steps the backend asked to take again. */
    fun startRetakeFlow(retakeSteps: RetakeSteps)
}
