/*
 * Polls the server for NFC key values until the answer is final. fetchKeyValues returns a cold
 * Observable in which each round sends a fresh request, with its own backoff retries. After each
 * round completes, the stream waits 3 seconds and subscribes again. Every response is emitted, and
 * the first one that is not PROCESSING, or any response after SessionConfig.enabled turns false,
 * is emitted and then ends the stream.
 */
package com.gallaza.gallazaSdk.nfcreading.domain.usecases

import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_TIMES_REGULAR_NETWORK
import io.reactivex.rxjava3.core.Observable
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.AuthTokenRequest
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import com.gallaza.gallazaSdk.nfcreading.data.models.NFCReadingKeyValuesModelDTO
import com.gallaza.gallazaSdk.nfcreading.domain.models.NFCKeyValuesResponseStatus
import app.gallaza.config.SessionConfig
import retry.retryWithBackoff
import java.util.concurrent.TimeUnit

internal class NFCKeyValuesPollingFetcher(
    private val apiService: APIService,
    private val storeUserDetailsDetails: SessionConfig,
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase
) : NFCKeyValuesFetcher {

    override fun fetchKeyValues(authToken: String): Observable<NFCReadingKeyValuesModelDTO> {
        // Logged when fetchKeyValues is called, not on subscription, so it appears once per call
        // however many polls follow.
        gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "started - nfc/init")
        // defer builds a new request on every resubscription. For example, PROCESSING, PROCESSING,
        // FINISHED gives three requests and three emissions, while a null status ends polling
        // after the first response.
        return Observable.defer { requestKeyValues(authToken) }
            .repeatWhen { observable -> NFCKeyValuesTimeoutMapper(observable) }
            .takeUntil { model ->
                // polling stops once the status is no longer processing or the user details store is no longer enabled
                !(model.status == NFCKeyValuesResponseStatus.Processing.rawValue && storeUserDetailsDetails.enabled)
            }
    }

    // delays each new request by 3 seconds
    private val NFCKeyValuesTimeoutMapper = { observable: Observable<Any> ->
        observable.delay(3, TimeUnit.SECONDS)
    }

    private fun requestKeyValues(authToken: String) = apiService.getNFCKeyValues(AuthTokenRequest(authToken)).retryWithBackoff(
        maxTries = RETRY_TIMES_REGULAR_NETWORK, retryDelayInSeconds = RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK, tryAgainEvenWithNullResponse = false
    )
}
