/*
 * Runs a provider login over Rx streams: startLoginAndCheckResults waits for a processing trigger,
 * submits the credentials and, for providers with multi-factor authentication, polls the MFA
 * endpoint, while startLogin goes straight to polling. Both flows map the settled MFA response to
 * a login result, switch to the main scheduler and hand it to routeLoginResult. That method stores
 * successes in the session and posts them to routingSlice.urjanetLoginResult, or it shows a
 * retryable or final login error. The poll budget attemptsLeft and the retry budget retriesLeft
 * are mutable fields shared by every call on the instance. The token stored during routing changes
 * how later polls are judged, and every subscription goes into the injected CompositeDisposable,
 * so clearing it cancels a running login.
 */
package mfa

import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.AuthTokenRequest
import com.gallaza.gallazaSdk.garvelio.presentation.state.GarveLioUploadedPhotosState.GarveLioStatus
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_TIMES_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import com.gallaza.gallazaSdk.providerselection.domain.models.MFAMethodEnum
import com.gallaza.gallazaSdk.providerselection.domain.models.ProviderCredentials
import com.gallaza.gallazaSdk.providerselection.domain.models.ProviderLoginError
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetLoggedIn
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetLoginResponse
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetMFAError
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetMFARequired
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetMFAResponse
import app.identify.flow.IdentificationErrorFlow
import events.Event
import identification.flow.IdentificationFlowContract
import garvelio.GarveLioViewModel
import app.ids.ResourceIds
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import mapper.UrjanetMFAResponseMapper
import retry.retryWithBackoff
import app.gallaza.viewmodel.UrjanetLoginResultProvider
import gallaza.support.SchedulerProvider
import app.gallaza.config.SessionConfig
import java.util.concurrent.TimeUnit

class UrjanetProviderLogin(
    private val apiService: APIService,
    private val rxJavaUtils: SchedulerProvider,
    private val compositeDisposable: CompositeDisposable,
    private val handleErrorUseCase: IdentificationErrorFlow,
    private var storeIdentificationSessionData: IdentificationFlowContract,
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase,
    private val storeUserDetailsDetails: SessionConfig,
    private val routingSlice: UrjanetLoginResultProvider,
    private val storeUploadedPhotosStateUseCase: GarveLioViewModel,
) : ProviderLoginHandler {

    /**
     * Caps MFA polls. It is shared by both login flows, and each login flow resets it to 15 when
     * it starts.
     */
    var attemptsLeft = 15
    /**
     * Starts at 3 and drops by one on each result delivered by startLoginAndCheckResults;
     * showLoginError offers a retry only while it is above zero, and nothing here resets it.
     */
    var retriesLeft = 3

    override fun startLogin(providerCredentials: ProviderCredentials, activity: GallazaMainActivity?) {
        // Reset before polling so the used-up polls of an earlier login cannot end this one at
        // once; true makes the poll wait for a successful challenge other than the response-code
        // method.
        attemptsLeft = 15

        buildMfaObservable(providerCredentials, true)
            .subscribeOn(rxJavaUtils.ioScheduler())
            .retryWithBackoff(5, 2L, false)
            .map { urjanetMFAResponse ->
                UrjanetMFAResponseMapper.mapUrjanetMFAResponseToUrjanetLoginResult(urjanetMFAResponse)
            }
            .observeOn(rxJavaUtils.mainScheduler())
            .subscribe(
                { loginStatus ->
                    routeLoginResult(loginStatus, activity)
                },
                { error ->
                    handleErrorUseCase.dispatchError(error)
                }
            )
            .also { compositeDisposable.add(it) }
    }

    override fun startLoginAndCheckResults(
        context: GallazaMainActivity?,
        providerCredentials: ProviderCredentials,
        shouldCheckGarveLio: Boolean,
    ) {
        // Stored first, before the trigger fires, so the credentials are kept even if the login
        // later fails.
        storeUserDetailsDetails.providerCredentials = providerCredentials

        attemptsLeft = 15

        // A null provider or a null MFA flag counts as no MFA here, and only those providers get
        // the LOADING and later SUCCESS step status.
        if (shouldCheckGarveLio && !(storeUserDetailsDetails.provider?.hasMultiFactorAuthentication == true)) {
            storeUploadedPhotosStateUseCase.updateStepStatus(
                Step.URJANET.jsonName,
                GarveLioStatus.LOADING,
            )
        }

        // Nothing is sent until the processing-started trigger emits. Each emission starts a new
        // credential check and, through flatMap, possibly a new MFA poll, and all of these share
        // attemptsLeft.
        storeIdentificationSessionData
            .getProcessingStartedTrigger()
            .subscribeOn(rxJavaUtils.ioScheduler())
            .flatMap {
                gallazaInternalLoggingHandlerUseCase.logEvent(
                    GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                    "started - identification/login-urjanet",
                )

                // The credential check uses the regular-network retry settings, so transient
                // failures are retried before the error handler sees them.
                apiService
                    .checkProviderCredentials(providerCredentials)
                    .subscribeOn(rxJavaUtils.ioScheduler())
                    .retryWithBackoff(RETRY_TIMES_REGULAR_NETWORK, RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK, false)
            }
            .flatMap {
                gallazaInternalLoggingHandlerUseCase.logEvent(
                    GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                    "finished - identification/login-urjanet",
                )

                // The provider is read again here, after the credential check, so this branch uses
                // the session state at that moment and not the state when the call began.
                if (storeUserDetailsDetails.provider?.hasMultiFactorAuthentication == true) {
                    // false makes the poll settle on any success or, once a session token exists,
                    // on a success whose requestId differs from that token.
                    buildMfaObservable(
                        providerCredentials,
                        false,
                    )
                        .subscribeOn(rxJavaUtils.ioScheduler())
                        .retryWithBackoff(RETRY_TIMES_REGULAR_NETWORK, RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK, false)
                        .map { urjanetMFAResponse ->
                            UrjanetMFAResponseMapper.mapUrjanetMFAResponseToUrjanetLoginResult(urjanetMFAResponse)
                        }
                } else {
                    // Without MFA, a passed credential check is treated as a completed login.
                    Observable.just(UrjanetLoggedIn)
                        .map { it }
                }
            }
            .observeOn(rxJavaUtils.mainScheduler())
            .subscribe(
                { loginStatus ->
                    if (shouldCheckGarveLio && !(storeUserDetailsDetails.provider?.hasMultiFactorAuthentication == true)) {
                        storeUploadedPhotosStateUseCase.updateStepStatus(
                            Step.URJANET.jsonName,
                            GarveLioStatus.SUCCESS,
                        )
                    }

                    // This runs on every routed result, including successes. After three results
                    // retriesLeft is 0, so any later login error is shown as one that cannot be
                    // retried.
                    retriesLeft--
                    routeLoginResult(loginStatus, context)
                },
                { error ->
                    handleErrorUseCase.dispatchError(error)
                },
            )
            .also { compositeDisposable.add(it) }
    }

    // Polls the MFA endpoint every 5 seconds and emits only the response that settles the MFA state.
    private fun buildMfaObservable(
        providerCredentials: ProviderCredentials,
        shouldWaitForAnotherChallenge: Boolean,
    ) = Observable
        .defer {
            // defer rebuilds the request on each repeat, so every poll logs and calls the API
            // again; a null authToken makes the poll throw, and the error goes down the stream.
            gallazaInternalLoggingHandlerUseCase.logEvent(
                GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                "started - identification/get-urjanet-mfa",
            )

            apiService.getUrjanetMFA(
                AuthTokenRequest(providerCredentials.authToken!!),
            )
        }
        .repeatWhen { observable -> observable.delay(5, TimeUnit.SECONDS) }
        .doOnNext {
            gallazaInternalLoggingHandlerUseCase.logEvent(
                GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                "finished - identification/get-urjanet-mfa",
            )
            // The count drops before evaluation. With 15 attempts, the 15th response brings it to
            // 0, so evaluateMfaResponse returns true and that response is emitted even if it is
            // not a success.
            attemptsLeft--
        }
        .takeUntil { urjanetMFAResponse ->
            evaluateMfaResponse(urjanetMFAResponse, shouldWaitForAnotherChallenge)
        }
        .filter { urjanetMFAResponse ->
            evaluateMfaResponse(urjanetMFAResponse, shouldWaitForAnotherChallenge)
        }

    private fun showLoginError(context: GallazaMainActivity?) {
        // retriesLeft above zero picks the retryable error; with a null activity no error is
        // shown.
        if (retriesLeft > 0) {
            context?.showLoginError(
                ProviderLoginError.LoginFailCanRetry(
                    ResourceIds.loginFailCanRetryTitle,
                    ResourceIds.loginFailCanRetryMessage,
                ),
            )
        } else {
            context?.showLoginError(
                ProviderLoginError.LoginFailCannotRetry(
                    ResourceIds.loginFailCannotRetryTitle,
                    ResourceIds.loginFailCannotRetryMessage,
                ),
            )
        }
    }

    private fun routeLoginResult(
        loginStatus: UrjanetLoginResponse,
        context: GallazaMainActivity?,
    ) {
        when (loginStatus) {
            is UrjanetLoggedIn -> {
                gallazaInternalLoggingHandlerUseCase.logEvent(
                    GallazaLoggingTypeEnum.PROVIDERLOGIN.tag,
                    "UrjanetLoggedIn",
                )
                // The result is saved to the identification session and then posted wrapped in
                // Event.
                storeIdentificationSessionData.setUrjanetLoginResponse(loginStatus)
                routingSlice.urjanetLoginResult.postValue(Event(loginStatus))
            }

            is UrjanetMFAError -> showLoginError(context)

            is UrjanetMFARequired -> {
                // The request id is stored even when the challenge did not succeed, so a later
                // non-waiting poll skips successes that still carry this id.
                storeUserDetailsDetails.token = loginStatus.method.requestId

                // A null success counts as a failure and shows the login error.
                if (loginStatus.method.success == true) {
                    gallazaInternalLoggingHandlerUseCase.logEvent(
                        GallazaLoggingTypeEnum.PROVIDERLOGIN.tag,
                        "UrjanetMFARequired",
                    )
                    storeIdentificationSessionData.setUrjanetLoginResponse(loginStatus)
                    routingSlice.urjanetLoginResult.postValue(Event(loginStatus))
                } else {
                    showLoginError(context)
                }
            }
        }
    }

    // True once the response completes the MFA step or no attempts are left.
    private fun evaluateMfaResponse(urjanetMFAResponse: UrjanetMFAResponse, shouldWaitForAnotherChallenge: Boolean) =
        if (shouldWaitForAnotherChallenge) {
            (
                urjanetMFAResponse.success == true &&
                    !(urjanetMFAResponse.challenge == MFAMethodEnum.MFA_RESPONSE_CODE_METHOD.value)
                ) ||
                attemptsLeft <= 0
        } else {
            // In non-waiting mode with no stored token, any success settles the poll. Once routing
            // has stored a requestId, a success carrying that same id is skipped and polling goes
            // on until a different id arrives or the attempts run out.
            if (storeUserDetailsDetails.token == null) {
                (
                    urjanetMFAResponse.success == true
                    ) ||
                    attemptsLeft <= 0
            } else {
                (
                    urjanetMFAResponse.success == true &&
                        !(urjanetMFAResponse.requestId == storeUserDetailsDetails.token)
                    ) ||
                    attemptsLeft <= 0
            }
        }
}
