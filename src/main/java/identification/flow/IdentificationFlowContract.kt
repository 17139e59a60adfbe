package identification.flow

import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.RetakeSteps
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.PhotoUploadResultModel
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.SkipAnalysisEnum
import com.gallaza.gallazaSdk.idenfycore.networking.Status
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetLoginResponse
import country.Country
import documenttype.FlowState
import io.reactivex.rxjava3.core.Observable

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

    fun updateUploadStatus(step: String, status: Status)

    fun onPhotoUploaded(response: PhotoUploadResultModel, step: String, skipAnalysis: SkipAnalysisEnum)

    /** Reports the liveness check done, which lets processing start. */
    fun triggerZoomSdkSubject()

    fun setUrjanetLoginResponse(p: UrjanetLoginResponse?)

    fun setRetakeSteps(retakeSteps: RetakeSteps)

    fun clearSessionData()

    fun resetSessionData()
}
