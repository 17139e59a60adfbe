/*
 * Starts the SDK session once per stored user state and reports whether the partner requires a
 * questionnaire. If user details are already stored, it returns at once. Otherwise it marks them
 * stored, calls start-session with retries, triggers the SDK info setup, marks processing started
 * and invokes the callback.
 */
package identification.flow2

import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.identify.flow.IdentificationErrorFlow
import app.session.SdkSessionState
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.AuthTokenRequest
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import identification.flow.IdentificationFlowContract
import gallaza.support.SchedulerProvider
import retry.retryWithBackoffMaybe

class SessionStarterImpl(
    private val apiService: APIService,
    private val userDetailsService: SdkSessionState,
    private val errorHandler: IdentificationErrorFlow,
    private val sessionStore: IdentificationFlowContract,
    private val loggingUseCase: GallazaInternalLoggingHandlerUseCase,
    private val setSdkInfoUseCase: SetSdkInfoAction,
    private val rxJavaUtils: SchedulerProvider
) : SessionStarter {
    override fun startSession(
        authToken: String,
        compositeDisposable: CompositeDisposable,
        callback: (Boolean) -> Unit
    ) {
        // Despite the negated name, this branch runs when details are already stored, so no
        // request is sent.
        if (!userDetailsService.isUserDetailsNotStored()) {
            sessionStore.markProcessingStarted()
            callback(userDetailsService.partnerInfo.isQuestionnaireRequired)
            return
        }
        
        // Marked before the request, so a repeat call while it is in flight takes the early
        // return.
        userDetailsService.markUserDetailsStored()
        val authTokenRequest = AuthTokenRequest(authToken)

        loggingUseCase.logEvent(
            GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
            "started - start-session"
        )

        // The request gets its IO subscribeOn inside the retry wrapper and its results are
        // observed on the main scheduler; the caller's disposables own the subscription.
        compositeDisposable.add(
            retryWithBackoffMaybe(
                apiService.startSessionObservable(authTokenRequest)
                    .subscribeOn(rxJavaUtils.ioScheduler()),
                5,
                5L,
                false
            )
                .observeOn(rxJavaUtils.mainScheduler())
                .subscribe(
                    {
                        // SetSdkInfoAction starts its own requests and is not awaited, so the
                        // callback below does not wait for them.
                        setSdkInfoUseCase.execute()
                        loggingUseCase.logEvent(
                            GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                            "finished - start-session"
                        )
                        sessionStore.markProcessingStarted()
                        callback(userDetailsService.partnerInfo.isQuestionnaireRequired)
                    },
                    { throwable -> errorHandler.dispatchError(throwable) }
                )
        )
    }
}
