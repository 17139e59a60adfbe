/*
 * Cancels the current identification on the server and then fetches a redirect URL, chaining both
 * requests in one Rx pipeline. The cancel call uses the auth token from the session settings. Once
 * it succeeds, its response is dropped and the redirect source runs. The URL is handed to the
 * presenter and then the cancellation callback fires, while a failure from either step goes to the
 * error flow.
 */
package identification.flow2

import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_TIMES_REGULAR_NETWORK
import io.reactivex.rxjava3.disposables.CompositeDisposable
import callbacks.CallbacksHandlingUseCase
import app.identification.AutoIdentificationPresenter
import app.identification.RedirectUrlSource
import app.identify.flow.IdentificationErrorFlow
import app.session.SdkSessionState
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.AuthTokenRequest
import com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies.URLResponse
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import gallaza.support.SchedulerProvider
import retry.retryWithBackoffMaybe

internal class CancelIdentificationAction(
    private val apiService: APIService,
    private var userDetailsService: SdkSessionState,
    private val redirectModelUseCase: RedirectUrlSource,
    private val disposables: CompositeDisposable,
    private val rxJavaUtils: SchedulerProvider,
    private val errorHandler: IdentificationErrorFlow,
    private val loggingUseCase: GallazaInternalLoggingHandlerUseCase,
    private val resultsRedirectionUseCase: AutoIdentificationPresenter,
    private val callbacksHandler: CallbacksHandlingUseCase
) : IdentificationAction {

    override fun execute() {
        loggingUseCase.logEvent(
            GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
            "started - identification/cancel"
        )
        // The subscription is held in the shared CompositeDisposable, so disposing that stops the
        // chain; the 5 and 5L sit where the redirect call passes its retry count and retry delay
        // constants.
        disposables.add(
            retryWithBackoffMaybe(
                apiService.cancelIdentification(
                    AuthTokenRequest(userDetailsService.gallazaSettings.authToken)
                ),
                5,
                5L,
                false
            )
                .flatMap {
                    // The redirect Maybe carries its own IO subscribeOn and the regular-network
                    // retry settings.
                    retryWithBackoffMaybe(redirectModelUseCase.execute(), RETRY_TIMES_REGULAR_NETWORK, RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK, false)
                        .subscribeOn(rxJavaUtils.ioScheduler())
                }
                .subscribeOn(rxJavaUtils.ioScheduler())
                .observeOn(rxJavaUtils.mainScheduler())
                .subscribe(
                    { urlResponse: URLResponse ->
                        loggingUseCase.logEvent(
                            GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                            "finished - identification/cancel"
                        )
                        // Both finished events are logged only here, after the redirect fetch has
                        // also succeeded.
                        loggingUseCase.logEvent(
                            GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                            "finished - identification/get/redirect-url"
                        )
                        resultsRedirectionUseCase.handleUrlResponse(urlResponse)
                        // Runs after handleUrlResponse, so listeners hear of the cancellation once
                        // the redirect URL has been handled.
                        callbacksHandler.onIdentificationCancelled()
                    },
                    { throwable ->
                        errorHandler.dispatchError(throwable)
                    }
                )
        )
    }
}
