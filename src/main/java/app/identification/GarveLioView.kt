package app.identification

import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import com.gallaza.gallazaSdk.garvelio.domain.models.IdentificationResultResponse
import documenttype.FlowState
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Screen contract. getResults carries IdentificationResultResponse values, and selectDocumentType
 * receives a FlowState.
 */
interface GarveLioView {

    fun getResults(): BehaviorSubject<IdentificationResultResponse>

    fun onStart()

    fun selectDocumentType(selectedDocumentTypeClass: FlowState)

    fun showAuthenticationResult(response: AuthenticationResultResponseInternal)

    fun cancelIdentification()

    fun dismiss()

    /** Whether the flow returns this error to the host at once rather than after its delay. */
    fun shouldReturnErrorImmediately(gallazaErrorResponse: GallazaErrorResponse): Boolean
}
