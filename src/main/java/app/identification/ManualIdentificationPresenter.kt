/*
 * Polls the backend for a manually reviewed identification result and publishes it through a
 * BehaviorSubject. emitEmptyResult marks a result as pending, records WAITING and starts both the
 * polling stream and the ResultsTimer. handleResponse turns a reviewed response into a status
 * update and an emitted result. onStop disposes the subscription and blocks requests; onStart
 * recreates the container and resumes polling only while a result is pending. attachUserDetails
 * must come first, since no request is built without the session's auth token.
 */
package app.identification

import app.sdk.mapping.AuthenticationResultMapper
import app.session.SdkSessionState
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_TIMES_REGULAR_NETWORK
import statusupdate.UpdateManualStatusUseCase
import errormapping.ErrorMapper
import gallaza.support.SchedulerProvider
import retry.retryWithBackoff
import resultmapping.ManualIdentificationResultsMapper
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaIdentificationStatus
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternalDTO
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.AuthTokenRequest
import com.gallaza.gallazaSdk.garvelio.data.models.InternalManualIdentificationStatus
import com.gallaza.gallazaSdk.garvelio.domain.models.ManualIdentificationMappedResult
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.BehaviorSubject

class ManualIdentificationPresenter(
    private val updateIdentificationStatusManualAfterResultsUseCase: UpdateManualStatusUseCase,
    private val mapThrowableToGallazaError: ErrorMapper,
    private val apiService: APIService,
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase,
    private val rxJavaUtils: SchedulerProvider,
) : IdentificationResultContract {

    /**
     * Null until attachUserDetails; while null, buildResultsObservable returns an empty stream, so
     * polling sends nothing.
     */
    private var userDetailsService: SdkSessionState? = null
    /**
     * True from emitEmptyResult until handleResponse receives a reviewed result; startPolling does
     * nothing while false, so onStart resumes polling only for an outstanding request.
     */
    private var resultsPending: Boolean = false

    private var receivedTimestampInMills: Long = 0
    /**
     * A BehaviorSubject, so a subscriber joining late still gets the latest waiting, failed or
     * final result.
     */
    val resultSubject: BehaviorSubject<ManualIdentificationMappedResult> = BehaviorSubject.create()

    private var disposables: CompositeDisposable = CompositeDisposable()

    /**
     * The ResultsTimer callbacks feed the same subject: waiting messages become WaitingForResults
     * and expiry becomes a failed result with the identifier "expired".
     */
    private val resultPoller: ResultsTimer = ResultsTimer(object : ResponseListener {
        override fun onWaitingResponse(response: String) {
            resultSubject.onNext(ManualIdentificationMappedResult.WaitingForResults(response))
        }

        override fun onExpired() {
            resultSubject.onNext(ManualIdentificationMappedResult.ManualIdentificationResultFailed("expired"))
        }
    })


    /**
     * False between onStop and onStart; while false each deferred build yields an empty stream
     * instead of a request.
     */
    private var active = true

    override fun attachUserDetails(identificationUserDetailsService: SdkSessionState) {
        this.userDetailsService = identificationUserDetailsService
    }

    override fun onStart() {
        active = true
        // onStop called dispose() on the previous instance, so a new one is created before polling
        // subscribes again.
        disposables = CompositeDisposable()
        startPolling()
    }

    override fun onStop() {
        active = false
        disposables.dispose()
    }

    override fun observeResults(): BehaviorSubject<ManualIdentificationMappedResult> {
        return resultSubject
    }

    /**
     * Order matters: resultsPending must be true before startPolling, which otherwise returns at
     * once.
     */
    override fun emitEmptyResult() {
        updateIdentificationStatusManualAfterResultsUseCase.update(InternalManualIdentificationStatus.WAITING)

        receivedTimestampInMills = System.currentTimeMillis()
        resultsPending = true
        startPolling()
        resultPoller.startTimer()
    }

    private fun reportSuspected() {
        updateIdentificationStatusManualAfterResultsUseCase.update(InternalManualIdentificationStatus.SUSPECTED)
    }

    /**
     * Called through Observable.defer, so active and the session are reread on every 30-second
     * repeat rather than captured once.
     */
    private fun buildResultsObservable(): Observable<AuthenticationResultResponseInternal> {
        if (!active) return Observable.empty()

        val details = userDetailsService ?: return Observable.empty()
        gallazaInternalLoggingHandlerUseCase.logEvent(
            GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
            "started - identification/get/result"
        )

        // One request with the session's auth token, retried with the regular network backoff,
        // then mapped from the DTO to the internal response.
        val observable = apiService.checkAuthenticationStatusObservable(
            AuthTokenRequest(details.gallazaSettings.authToken)
        )
            .toObservable()
            .retryWithBackoff(RETRY_TIMES_REGULAR_NETWORK, RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK, false)
            .map(ResultMapper::invoke)

        return observable
    }

    private fun handleResponse(response: AuthenticationResultResponseInternal) {
        resultsPending = false
        resultPoller.cancelTimer()

        val results = ManualIdentificationResultsMapper.map(response)
        val status = response.identificationStatus

        // A suspected status takes precedence over the approval flag and emits no Success result.
        if (status == GallazaIdentificationStatus.SUSPECTED.status) {
            reportSuspected()
            resultSubject.onNext(ManualIdentificationMappedResult.ManualIdentificationResultSuspected)
            return
        }

        // The approval flag picks APPROVED or FAILED; Success carrying the mapped results is
        // emitted in both cases.
        if (results.manualApproved) {
            reportApproved()
        } else if (!results.manualApproved) {
            reportFailed()
        }

        resultSubject.onNext(ManualIdentificationMappedResult.ManualIdentificationResultSuccess(results))

    }

    /**
     * Example: the first request is sent on subscription; a response with manualReviewed false is
     * logged, dropped by the filter, and the completed request is repeated 30 seconds later; a
     * response with manualReviewed true passes takeUntil, which then completes the stream, and
     * reaches handleResponse.
     */
    private fun startPolling() {
        if (!resultsPending) return

        // Re-requests the result every 30 seconds until a manually reviewed one arrives
        val observable = Observable.defer(::buildResultsObservable)
            .repeatWhen(RepeatDelay::invoke)
            .doOnNext { response ->
                response?.let {
                    gallazaInternalLoggingHandlerUseCase.logEvent(
                        GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                        "finished - identification/get/result"
                    )
                }
            }
            .takeUntil(ManualReviewCheck::invoke)
            .filter(ManualReviewFilter::invoke)
            .subscribeOn(rxJavaUtils.ioScheduler())
            .observeOn(rxJavaUtils.mainScheduler())
            .retryWithBackoff(RETRY_TIMES_REGULAR_NETWORK, RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK, false)

        // Errors left after the backoff stop the timer and emit a failed result carrying the
        // identifier of the mapped error.
        val subscription = observable.subscribe(
            { handleResponse(it) },
            {
                resultPoller.cancelTimer()
                resultSubject.onNext(
                    ManualIdentificationMappedResult.ManualIdentificationResultFailed(
                        mapThrowableToGallazaError.getIdentifier(
                            mapThrowableToGallazaError.mapToErrorResult(it)
                        )
                    )
                )
            }
        )

        // Added so onStop's dispose cancels this polling chain.
        disposables.add(subscription)
    }

    fun reportFailed() {
        updateIdentificationStatusManualAfterResultsUseCase.update(InternalManualIdentificationStatus.FAILED)

    }

    private fun reportApproved() {
        updateIdentificationStatusManualAfterResultsUseCase.update(InternalManualIdentificationStatus.APPROVED)
    }

    /**
     * Filter and takeUntil use the same check: unreviewed responses are dropped, and the first
     * reviewed one both passes and ends the stream.
     */
    private object ManualReviewFilter {
        operator fun invoke(
            response: AuthenticationResultResponseInternal
        ): Boolean = response.manualReviewed
    }

    private object ManualReviewCheck {
        operator fun invoke(
            response: AuthenticationResultResponseInternal
        ): Boolean = response.manualReviewed
    }

    private object ResultMapper {
        operator fun invoke(
            dto: AuthenticationResultResponseInternalDTO
        ): AuthenticationResultResponseInternal = AuthenticationResultMapper.mapToInternal(dto)
    }

    /**
     * repeatWhen handler: each completion of a request cycle is delayed 30 seconds before the
     * request is resubscribed.
     */
    private object RepeatDelay {
        operator fun invoke(
            observable: Observable<Any>
        ): ObservableSource<*> =
            observable.delay(30L, TimeUnit.SECONDS)
    }
}
