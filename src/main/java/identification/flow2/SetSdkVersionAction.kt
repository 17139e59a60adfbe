/*
 * Reports the device platform and then the SDK version to the backend, one after the other. The
 * platform request carries the auth token from the session settings and a device type name. The
 * version request, from SdkVersionReporter, starts only after the platform call succeeds. Outcomes
 * are only logged, and no result or error leaves this class.
 */
package identification.flow2

import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.session.SdkSessionState
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.core.domain.utils.DeviceType
import com.gallaza.gallazaSdk.core.domain.utils.toGallazaDeviceType
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.SetDeviceTypeForAPI
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import gallaza.support.SchedulerProvider
import app.verification.SdkVersionReporter
import retry.retryWithBackoffMaybe

internal class SetSdkVersionAction(
    private val disposables: CompositeDisposable,
    private val setSdkVersionUseCase: SdkVersionReporter,
    private val userDetailsService: SdkSessionState,
    private val rxJavaUtils: SchedulerProvider,
    private val loggingUseCase: GallazaInternalLoggingHandlerUseCase,
    private val apiService: APIService
) : SetSdkInfoAction {

    override fun execute() {
        // The device type is sent as the name of the value that toGallazaDeviceType returns.
        val setDeviceTypeForAPI = SetDeviceTypeForAPI(
            userDetailsService.gallazaSettings.authToken,
            DeviceType.toGallazaDeviceType().name
        )
        
        loggingUseCase.logEvent(
            GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
            "started - set/platform"
        )

        // Failures in either request reach only the error log below, with message, stack trace and
        // toString, and never the error flow.
        disposables.add(
            retryWithBackoffMaybe(
                apiService.setDeviceTypeForAPI(setDeviceTypeForAPI)
                    .subscribeOn(rxJavaUtils.ioScheduler()),
                5,
                5L,
                false
            ).flatMap {
                // Logged inside flatMap, so it marks platform success just before the version
                // request is subscribed.
                loggingUseCase.logEvent(
                    GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                    "finished - set/platform"
                )
                retryWithBackoffMaybe(
                    setSdkVersionUseCase.execute()
                        .subscribeOn(rxJavaUtils.ioScheduler()),
                    5,
                    5L,
                    false
                )
            }.subscribe(
                {
                    // This chain has no observeOn, so these handlers run on whichever thread
                    // delivers the final emission.
                    loggingUseCase.logEvent(
                        GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                        "finished - set-sdk-versions"
                    )
                },
                { throwable ->
                    loggingUseCase.logEvent(
                        GallazaLoggingTypeEnum.ERROREVENT.tag,
                        "errorMessage:${throwable.message}, errorStackTrace:${throwable.stackTraceToString()}, errorToString: $throwable",
                        throwable
                    )
                }
            )
        )
    }
}
