/*
 * Fetches the document type list for the current session and maps it into app-side document type
 * objects. The request uses the auth token held in the session config and goes through
 * retryWithBackoff, then DocumentTypeMapper. A start event and a finish event are logged around
 * it.
 */
package app.verification

import android.content.Context
import documenttype.DocumentTypeDto
import app.documents.DocumentTypeMapper
import app.gallaza.config.SessionConfig
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.DocumentTypeDTO
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import io.reactivex.rxjava3.core.Single
import retry.retryWithBackoff

class GetDocumentTypesUseCase(
    private val context: Context,
    private val apiService: APIService,
    private var storeUserDetails: SessionConfig,
    private var internalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase?
) {


    fun getDocumentTypes(): Single<List<DocumentTypeDto>> {
        // The start event is logged when getDocumentTypes is called, not when the Single is
        // subscribed.
        internalLoggingHandlerUseCase?.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "started - document/list-v3")
        val documentTypesSingle: Single<MutableList<DocumentTypeDTO>> =
            apiService.getDocumentsTypes(storeUserDetails.gallazaSettings.authToken)
        return retryWithBackoff(documentTypesSingle, 5, 5, false)
            .map { documentTypes ->
                DocumentTypeMapper.mapDocumentTypes(documentTypes, context)
            }
            .doOnSuccess {
                // Logged only after the retries and the mapping succeed; on error no finish event
                // is written and the error reaches the subscriber.
                internalLoggingHandlerUseCase?.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "finished - document/list-v3")
            }
    }
}
