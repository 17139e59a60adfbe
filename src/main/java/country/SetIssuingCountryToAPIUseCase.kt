/*
 * Posts the issuing country on the I/O scheduler through retryWithBackoffMaybe with the
 * regular-network retry constants, then switches to the main scheduler to log completion and run
 * the callback. The subscription is added to the caller's CompositeDisposable, so disposing it
 * drops the request and the callback never runs. An error that outlasts the retries goes to
 * IdentificationErrorFlow and the callback is skipped.
 */
package country

import app.identify.flow.IdentificationErrorFlow
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.CountrySetRequest
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_TIMES_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import gallaza.support.SchedulerProvider
import io.reactivex.rxjava3.disposables.CompositeDisposable
import retry.retryWithBackoffMaybe

/**
 * Sends the chosen issuing country; the callback runs on the main thread once the backend took
 * it, and a failure goes to the error flow.
 */
internal class SetIssuingCountryToAPIUseCase(
    private val apiService: APIService,
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase,
    private val rxJavaUtils: SchedulerProvider,
    private val errorUseCase: IdentificationErrorFlow,
) {
    fun setIssuingCountry(request: CountrySetRequest, compositeDisposable: CompositeDisposable, callback: () -> Unit) {
        // Logged before subscribing, so the started entry appears even when the call later fails.
        gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "started - identification/set/country")
        compositeDisposable.add(
            retryWithBackoffMaybe(apiService.setIssuingCountryObservable(request).subscribeOn(rxJavaUtils.ioScheduler()), RETRY_TIMES_REGULAR_NETWORK, RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK, false)
                .observeOn(rxJavaUtils.mainScheduler())
                .subscribe({
                    // Only reached on success, so every finished entry follows a started one.
                    gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "finished - identification/set/country")
                    callback()
                }, { throwable -> errorUseCase.dispatchError(throwable) })
        )
    }
}
