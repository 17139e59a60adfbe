/*
 * Fetches the liveness license and publishes it on a BehaviorSubject. fetchLicense requests it
 * with retries, maps the DTO with LicenseDtoMapper, and pushes the result from the main scheduler;
 * getLicenseStream hands out that same subject.
 */
package app.liveness2

import app.identify.flow.IdentificationErrorFlow
import app.liveness.models.LivelinessLicense
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_TIMES_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import livenesshelpers.LicenseDtoMapper
import retry.retryWithBackoffMaybe
import gallaza.support.SchedulerProvider
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.BehaviorSubject

class LivenessLicenseSourceImpl(
    private val libraryLifecycleCompositeDisposable: CompositeDisposable,
    private val apiService: APIService,
    private val rxJavaUtils: SchedulerProvider,
    private val handleErrorUseCase: IdentificationErrorFlow,
    private val internalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase
) : LivenessLicenseSource {

    /**
     * A BehaviorSubject replays its latest license, so a subscriber that arrives after the fetch
     * still receives it.
     */
    val licenseSubject: BehaviorSubject<LivelinessLicense> = BehaviorSubject.create()


    override fun fetchLicense() {
        internalLoggingHandlerUseCase.logEvent(
            GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
            "started - liveliness/license/mobile"
        )
        // The retry sits before map, so it covers only the request; a mapping failure goes
        // directly to dispatchError. Errors never reach licenseSubject, so its subscribers just
        // keep waiting.
        libraryLifecycleCompositeDisposable.add(
            apiService.livelinessLicense
                .retryWithBackoffMaybe(RETRY_TIMES_REGULAR_NETWORK, RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK, false)
                .map { license -> LicenseDtoMapper.map(license) }
                .subscribeOn(rxJavaUtils.ioScheduler())
                .observeOn(rxJavaUtils.mainScheduler())
                .subscribe(
                    { license ->
                        internalLoggingHandlerUseCase.logEvent(
                            GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                            "finished - liveliness/license/mobile"
                        )
                        // Each successful fetchLicense call emits one more value, which current
                        // subscribers also receive.
                        licenseSubject.onNext(license)
                    }
                ) { error -> handleErrorUseCase.dispatchError(error) }
        )
    }

    /**
     * Returns the subject itself, so callers can also push values into it.
     */
    override fun getLicenseStream(): BehaviorSubject<LivelinessLicense> {
        return licenseSubject
    }
}
