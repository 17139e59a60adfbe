/*
 * Polls the identification result endpoint every three seconds once a document type is chosen,
 * then routes each response by session settings and processing status. selectDocumentType turns
 * polling on. The polling stream fetches, waits, repeats, and stops after the first FINISHED
 * response, handing every item to dispatchResponse. A response either goes to the host callback
 * through publishStatus, starts a redirect lookup in showAuthenticationResult, or is pushed to
 * resultSubject for the view. dismiss clears isActive and disposes the polling container, so
 * onStart must replace that container before polling resumes; shouldPoll keeps a finished
 * identification from polling again.
 */
package app.identification

import app.identify.flow.IdentificationErrorFlow
import app.sdk.mapping.AuthenticationResultMapper
import app.session.SdkSessionState
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaCallbackController
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.api.models.GallazaIdentificationResultStatus
import com.gallaza.gallazaSdk.api.models.GallazaProcessingResultState
import com.gallaza.gallazaSdk.core.domain.models.GallazaProcessingStatus
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.AuthTokenRequest
import com.gallaza.gallazaSdk.garvelio.domain.models.IdentificationResultResponse
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_TIMES_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import documenttype.FlowState
import errors.ErrorMessageResources
import errorstore.ErrorStore
import garvelio.AuthResultHolder
import garvelio.SharedValueHolder
import gallaza.support.SchedulerProvider
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import retry.retryWithBackoff
import statusmapping.IdentificationStatusMapper
import java.util.concurrent.TimeUnit

/**
 * Polls the identification result and publishes it to the view.
 * */
internal class IdentificationResultPresenter(
    private val identificationUserDetailsService: SdkSessionState?,
    private val apiService: APIService,
    private val errorUseCase: IdentificationErrorFlow,
    private val rxJavaUtils: SchedulerProvider,
    private val libraryLifecycleDisposable: CompositeDisposable,
    private val getRedirectModelUseCase: RedirectUrlSource,
    private val garveLioRedirectionModelHandleUseCase: AutoIdentificationPresenter,
    private val storeSavedIdentificationResponseInternal: AuthResultHolder,
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase,
    private val storeGallazaError: ErrorStore,
) : GarveLioView {

    /**
     * Stays null until selectDocumentType runs, and dispatchResponse dereferences it with !!.
     * Polling cannot start before it is set, because shouldPoll only becomes true in that same
     * method.
     */
    private var selectedDocumentType: FlowState? = null
    /**
     * A BehaviorSubject replays its latest value to late subscribers, so the view sees either the
     * last response data or EmptyData even if it subscribes after emission.
     */
    private val resultSubject = BehaviorSubject.create<IdentificationResultResponse>()
    /**
     * Checked by fetchAuthenticationResult on every repetition, because the fetch runs inside
     * defer.
     */
    private var isActive = true

    /**
     * dismiss disposes this container, and a disposed CompositeDisposable disposes anything added
     * to it later. That is why onStart swaps in a new one.
     */
    private var pollingDisposables = CompositeDisposable()
    /**
     * Set true only by selectDocumentType. Cleared when a FINISHED response arrives through either
     * dispatch path, so a later onStart does not poll again.
     */
    private var shouldPoll = false

    /**
     * Dispatches an authentication response to the appropriate handler.
     */
    private fun dispatchResponse(response: AuthenticationResultResponseInternal) {
        when {
            // When the session handles identification for the selected type, every status goes to
            // publishStatus, including FINISHED. The redirect path in showAuthenticationResult is
            // then never taken.
            identificationUserDetailsService!!.isIdentificationHandledFor(selectedDocumentType!!) -> publishStatus(response)
            // Compared ignoring case, so "finished" and "FINISHED" both end polling and lead to
            // the redirect lookup.
            response.processingStatus.equals(GallazaProcessingStatus.FINISHED.status, true) -> {
                shouldPoll = false
                showAuthenticationResult(response)
            }
            else -> resultSubject.onNext(IdentificationResultResponse.IdentificationResultResponseData(response))
        }
    }

    /**
     * Matches processingStatus by exact string equality. A status equal to neither constant
     * publishes nothing.
     */
    private fun publishStatus(response: AuthenticationResultResponseInternal) {
        when (response.processingStatus) {
            GallazaProcessingStatus.FINISHED.status -> {
                shouldPoll = false
                // The finished response is stored in the holder before the host callback fires.
                storeSavedIdentificationResponseInternal.setAuthResult(response)
                GallazaCallbackController.onIdentificationStatusReceived(
                    GallazaIdentificationResultStatus(
                        IdentificationStatusMapper.mapStatus(response.identificationStatus),
                        GallazaProcessingResultState.FINISHED(
                            response.attemptsLeft.toInt() > 0,
                            response.retakeSteps,
                        ),
                    ),
                )
            }

            GallazaProcessingStatus.PROCESSING.status -> {
                GallazaCallbackController.onIdentificationStatusReceived(
                    GallazaIdentificationResultStatus(
                        IdentificationStatusMapper.mapStatus(response.identificationStatus),
                        GallazaProcessingResultState.PROCESSING,
                    ),
                )
                // Only PROCESSING responses reach resultSubject in this path; FINISHED ones go
                // solely to the holder and the callback.
                resultSubject.onNext(IdentificationResultResponse.IdentificationResultResponseData(response))
            }
        }
    }

    /**
     * Builds one request. The auth token is read from the session settings on each call, so each
     * repetition of the polling stream uses the current token. Failed requests are retried with
     * the regular-network count and delay before the error propagates.
     */
    private fun fetchAuthenticationResult(): Observable<AuthenticationResultResponseInternal> {
        // Don't start new polling operations after dismiss
        if (!isActive) return Observable.empty()

        gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "started - identification/get/result")

        val authToken = identificationUserDetailsService!!.gallazaSettings.authToken
        return apiService.checkAuthenticationStatusObservable(AuthTokenRequest(authToken)).toObservable()
            .retryWithBackoff(RETRY_TIMES_REGULAR_NETWORK, RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK, false)
            .map(AuthenticationResultMapper::mapToInternal)
    }

    private fun startPolling() {
        if (!shouldPoll) return

        // defer creates a fresh request on each resubscription. repeatWhen waits 3000 ms after
        // each completed request, so a request finishing at t=1s starts the next one at about
        // t=4s.
        val pollingStream = Observable.defer { fetchAuthenticationResult() }
            .repeatWhen { it.delay(POLLING_DELAY_MS, TimeUnit.MILLISECONDS) }
            .takeUntil { it.processingStatus.equals(GallazaProcessingStatus.FINISHED.status, true) }
            .doOnNext {
                if (it != null) {
                    gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "finished - identification/get/result")
                }
            }
            .subscribeOn(rxJavaUtils.ioScheduler())
            .observeOn(rxJavaUtils.mainScheduler())
            .retryWithBackoff(RETRY_TIMES_REGULAR_NETWORK, RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK, false)

        // Kept in pollingDisposables so dismiss can stop polling.
        pollingDisposables.add(
            pollingStream.subscribe(
                { dispatchResponse(it) },
                { errorUseCase.dispatchError(it) },
            ),
        )
    }

    override fun selectDocumentType(selectedDocumentTypeClass: FlowState) {
        selectedDocumentType = selectedDocumentTypeClass
        // Must be set before startPolling, which returns at once while shouldPoll is false.
        shouldPoll = true
        startPolling()
    }

    override fun getResults(): BehaviorSubject<IdentificationResultResponse> = resultSubject

    override fun onStart() {
        // Polling disposables are disposed on dismiss, so start with a fresh container
        isActive = true
        pollingDisposables = CompositeDisposable()
        // This does nothing unless a document type was chosen and no FINISHED response has arrived
        // yet.
        startPolling()
    }

    override fun showAuthenticationResult(response: AuthenticationResultResponseInternal) {
        // On NFC failure, only the error is stored. No redirect is fetched and no result is
        // published.
        if (response.nfcFailed) {
            storeGallazaError.store(ErrorMessageResources.nfcError())
            return
        }

        // This subscription goes into libraryLifecycleDisposable rather than pollingDisposables,
        // so dismiss does not cancel it.
        val disposable = getRedirectModelUseCase.execute()
            .subscribeOn(rxJavaUtils.ioScheduler())
            .observeOn(rxJavaUtils.mainScheduler())
            .subscribe(
                {
                    gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "finished - identification/get/redirect-url")
                    SharedValueHolder.setSharedValue(it.redirectUrl)
                    garveLioRedirectionModelHandleUseCase.handleUrlResponse(it)
                    // The response is published only after the redirect URL has been stored and
                    // handed to the redirection presenter.
                    resultSubject.onNext(IdentificationResultResponse.IdentificationResultResponseData(response))
                },
                { errorUseCase.dispatchError(it) },
            )

        libraryLifecycleDisposable.add(disposable)
    }

    override fun cancelIdentification() {
        // Pushes EmptyData as the subject's latest value, and late subscribers receive it as well.
        resultSubject.onNext(IdentificationResultResponse.EmptyData)
    }

    override fun dismiss() {
        isActive = false
        // No polling subscription survives this call; polling can restart only through onStart.
        pollingDisposables.dispose()
    }

    /**
     * With immediate redirect and no error spinner to show, the error goes back to the host at
     * once.
     */
    override fun shouldReturnErrorImmediately(gallazaErrorResponse: GallazaErrorResponse): Boolean =
        identificationUserDetailsService?.isErrorSpinnerShown() == false

    private companion object {
        /** Delay between result polling requests in milliseconds. */
        private const val POLLING_DELAY_MS = 3000L
    }
}
