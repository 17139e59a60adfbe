/*
 * Requests the document data produced after analysis, using the auth token held in the session
 * settings, and retries failures with backoff using the regular-network count and delay. The token
 * is read when execute runs, not when the fetcher is built.
 */
package app.analysis

import app.session.SdkSessionState
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.DocumentDataAfterAnalyzationDTO
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_TIMES_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import retry.retryWithBackoffMaybe
import io.reactivex.rxjava3.core.Single

class DocumentDataFetcher(
    private val apiService: APIService,
    private val internalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase,
    private val userDetailsService: SdkSessionState
) {
    fun execute(): Single<DocumentDataAfterAnalyzationDTO> {
        // Only the start is logged here; DocumentInfoSyncUseCase writes the matching finish entry
        // after the result arrives.
        internalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "started - document/get")
        return apiService.getDocumentDataAfterAnalyzation(userDetailsService.gallazaSettings.authToken)
            .retryWithBackoffMaybe(RETRY_TIMES_REGULAR_NETWORK, RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK, false)
    }
}
