/*
 * Turns an identification error into one of two network paths, both ending with the error
 * identifier saved in ErrorStore. dispatchError handles the error at once, or waits for
 * readyToHandleError to emit true when the session was marked killed. An identifier outside the
 * network, default and server messages is logged in detail and reported, and the redirect URL is
 * fetched whatever the report's outcome. Those three identifiers instead cancel the
 * identification, and a redirect is fetched only if the cancel succeeds. Every subscription joins
 * libraryLifecycleDisposable, runs its request on the io scheduler and handles results on the main
 * scheduler.
 */
package app.identify.flow

import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_TIMES_REGULAR_NETWORK
import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.identification.AutoIdentificationPresenter
import app.identification.RedirectUrlSource
import app.verification.CancelIdentificationRepository
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.AuthTokenRequest
import com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies.URLResponse
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import errormapping.ErrorMapper
import errorresult.ErrorResult
import errorstore.ErrorStore
import identification.flow2.AutoIdentificationFailureHandler
import errors.ErrorMessageResources
import retry.retryWithBackoffMaybe
import gallaza.support.SchedulerProvider
import io.reactivex.rxjava3.subjects.BehaviorSubject
import retrofit2.HttpException

class IdentificationErrorFlow(
    val gallazaSettings: GallazaSettingsV2,
    private val libraryLifecycleDisposable: CompositeDisposable,
    private val storeGallazaError: ErrorStore,
    private val getRedirectModelUseCase: RedirectUrlSource,
    private val rxJavaUtils: SchedulerProvider,
    private val garveLioRedirectionModelHandleUseCase: AutoIdentificationPresenter,
    private val updateIdentificationStatusOnErrorEventUseCase: AutoIdentificationFailureHandler,
    private val reportErrorUseCase: ReportErrorUseCase,
    private val mapThrowableToGallazaError: ErrorMapper,
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase,
    private val cancelIdentificationUseCase: CancelIdentificationRepository,
) {
    /**
     * Set only through killLifecycle; read by dispatchError to choose between deferred and
     * immediate handling.
     */
    private var isSessionKilled = false

    /**
     * The reference can be replaced only inside this class, but any holder can push values into
     * it. Starting at false makes a deferred error wait for a later true.
     */
    var readyToHandleError: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
        private set

    /**
     * Passing false returns dispatchError to immediate handling for later errors.
     */
    fun killLifecycle(isSessionKilled: Boolean) {
        this.isSessionKilled = isSessionKilled
    }

    // True unless the identifier is one of the network, unknown or server error messages.
    private fun isUnknownIdentifier(identifier: String): Boolean {
        // Compares by string equality; a true result sends the error down the report path, false
        // down the cancel path.
        return identifier != ErrorMessageResources.networkErrorMessage() &&
                identifier != ErrorMessageResources.defaultErrorIdentifier() &&
                identifier != ErrorMessageResources.serverErrorMessage()
    }

    private fun cancelIdentification(identifier: String) {

        gallazaInternalLoggingHandlerUseCase.logEvent(
            GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
            "started - identification/cancel"
        )

        // The auth token is read when the cancel is started.
        val request = AuthTokenRequest(this.gallazaSettings.authToken)
        libraryLifecycleDisposable.add(
            cancelIdentificationUseCase
                .cancel(request)
                .subscribeOn(rxJavaUtils.ioScheduler())
                .retryWithBackoffMaybe(RETRY_TIMES_REGULAR_NETWORK, RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK, false)
                .observeOn(rxJavaUtils.mainScheduler())
                .subscribe(
                    {
                        gallazaInternalLoggingHandlerUseCase.logEvent(
                            GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                            "finished - identification/cancel"
                        )
                        // On success the redirect is fetched next, so the identifier is stored
                        // only after that request ends.
                        requestRedirectUrl(identifier)
                    },
                    {
                        // Once retries are used up there is no redirect: the auto-identification
                        // is marked failed and the identifier is still stored.
                        updateIdentificationStatusOnErrorEventUseCase.markAutoIdentificationFailed()
                        storeGallazaError.store(identifier)
                    }
                )
        )
    }

    /**
     * Only delegates to fetchRedirectUrl.
     */
    private fun requestRedirectUrl(identifier: String) {
        fetchRedirectUrl(identifier)
    }

    /**
     * Unlike the cancel and report calls, this request has no retry.
     */
    private fun fetchRedirectUrl(identifier: String) {
        libraryLifecycleDisposable.add(
            getRedirectModelUseCase
                .execute()
                .subscribeOn(rxJavaUtils.ioScheduler())
                .observeOn(rxJavaUtils.mainScheduler())
                .subscribe(
                    { model: URLResponse ->
                        gallazaInternalLoggingHandlerUseCase.logEvent(
                            GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                            "finished - identification/get/redirect-url"
                        )
                        // The presenter receives the URL before the store is updated, so
                        // errorMessage observers see the identifier after the redirect was handed
                        // over.
                        garveLioRedirectionModelHandleUseCase.handleUrlResponse(model)
                        storeGallazaError.store(identifier)
                    },
                    {
                        // On failure the identification is marked failed first, and the identifier
                        // is stored either way.
                        updateIdentificationStatusOnErrorEventUseCase.markAutoIdentificationFailed()
                        storeGallazaError.store(identifier)
                    })
        )
    }

    private fun handleIdentificationError(error: Throwable) {
        // The identifier derived from the mapped result decides the branch below.
        val response: ErrorResult = mapThrowableToGallazaError.mapToErrorResult(error)

        val identifier = mapThrowableToGallazaError.getIdentifier(response)

        if (isUnknownIdentifier(identifier)) {

            // A null response() or code() is logged as the text "null".
            if (error is HttpException) {
                gallazaInternalLoggingHandlerUseCase.logEvent(
                    GallazaLoggingTypeEnum.ERROREVENT.tag,
                    "errorCode: ${error.response()?.code()}"
                )
            }

            // Only a ServerError carries a response body message; a null one is logged as "null".
            if (response is ErrorResult.ServerError) {
                gallazaInternalLoggingHandlerUseCase.logEvent(
                    GallazaLoggingTypeEnum.ERROREVENT.tag,
                    "errorBody: ${response.response?.message}"
                )
            }

            gallazaInternalLoggingHandlerUseCase.logEvent(
                GallazaLoggingTypeEnum.ERROREVENT.tag,
                "errorMessage: ${error.message}"
            )

            // The report is retried with backoff before either callback runs.
            libraryLifecycleDisposable.add(
                reportErrorUseCase
                    .execute()
                    .subscribeOn(rxJavaUtils.ioScheduler())
                    .retryWithBackoffMaybe(RETRY_TIMES_REGULAR_NETWORK, RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK, false)
                    .observeOn(rxJavaUtils.mainScheduler())
                    .subscribe(
                        {
                            gallazaInternalLoggingHandlerUseCase.logEvent(
                                GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                                "finished - identification/error"
                            )
                            // The success and failure callbacks both continue to the redirect
                            // fetch, so a failed report only skips the finished log.
                            requestRedirectUrl(identifier)
                        },
                        {
                            requestRedirectUrl(identifier)
                        }
                    )
            )
        } else {
            // The network, default and server identifiers skip detailed logging and the report.
            cancelIdentification(identifier)
        }
    }

    /**
     * Only delegates to dispatchError.
     */
    fun handleError(error: Throwable) = dispatchError(error)

    fun dispatchError(error: Throwable) {

        // A BehaviorSubject replays its latest value, so if it already holds true the error is
        // handled right away; false emissions are ignored.
        if (isSessionKilled) {
            // Deferred: the error is handled once the subject emits true.
            libraryLifecycleDisposable.add(
                readyToHandleError
                    .subscribeOn(rxJavaUtils.ioScheduler())
                    .observeOn(rxJavaUtils.mainScheduler())
                    .subscribe(
                        { isReady ->
                            if (isReady) {
                                handleIdentificationError(error)
                            }
                        },
                        {
                            // If the subject itself fails, its throwable is handled in place of
                            // the original error.
                            handleIdentificationError(it)
                        }
                    )
            )
        } else {
            // Handled at once when the session is not marked killed.
            handleIdentificationError(error)
        }
    }
}
