/*
 * Sends an MFASubmissionModel through APIService.submitUrjanetMFA as an RxJava chain, logging a
 * start event before subscribing and a finish event on success. The request goes through
 * retryWithBackoffMaybe with the regular-network retry count and delay. It runs on the I/O
 * scheduler and delivers results on the main scheduler. Errors reaching the subscriber go to
 * IdentificationErrorFlow.dispatchError rather than to the caller.
 */
package mfa

import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_TIMES_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import com.gallaza.gallazaSdk.providerselection.domain.models.MFASubmissionModel
import app.identify.flow.IdentificationErrorFlow
import io.reactivex.rxjava3.disposables.CompositeDisposable
import retry.retryWithBackoffMaybe
import gallaza.support.SchedulerProvider

class MfaSubmissionServiceImpl(
    private val apiService: APIService,
    private val rxJavaUtils: SchedulerProvider,
    private val compositeDisposable: CompositeDisposable,
    private val loggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase,
    private val handleErrorUseCase: IdentificationErrorFlow
) : MfaSubmissionService {

    override fun submitMfa(
        mfaSubmissionModel: MFASubmissionModel,
        success: () -> Unit
    ) {
        loggingHandlerUseCase.logEvent(
            GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
            "started - identification/submit-urjanet-mfa"
        )
        // Adding the subscription to the injected CompositeDisposable lets its owner cancel the
        // request; if it is disposed before a result arrives, neither lambda runs.
        compositeDisposable.add(
            apiService
                .submitUrjanetMFA(mfaSubmissionModel)
                .retryWithBackoffMaybe(RETRY_TIMES_REGULAR_NETWORK, RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK, false)
                .subscribeOn(rxJavaUtils.ioScheduler())
                .observeOn(rxJavaUtils.mainScheduler())
                .subscribe({
                    loggingHandlerUseCase.logEvent(
                        GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                        "finished - identification/submit-urjanet-mfa"
                    )
                    // Runs on the main scheduler, only after the finish event has been logged.
                    success.invoke()
                }, { throwable: Throwable ->
                    handleErrorUseCase.dispatchError(throwable)
                })
        )
    }

}
