package app.faceauth

import liveness.LivenessSessionResponseState
import io.reactivex.rxjava3.disposables.CompositeDisposable
import android.util.Base64
import android.util.Log
import app.identify.flow.IdentificationErrorFlow
import app.liveness2.FaceScanProcessor
import com.facetec.sdk.FaceTecFaceScanResultCallback
import com.facetec.sdk.FaceTecSessionResult
import com.facetec.sdk.FaceTecSessionStatus
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.LivenessCheck
import com.gallaza.gallazaSdk.liveness.data.models.FaceTecError
import gallaza.support.SchedulerProvider
import facetecui.FaceTecStatusHelper
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Bridges FaceTec session callbacks to Rx streams. Failures emit UI states and errors. A completed
 * scan emits its LivenessCheck and then waits on getSuccesses() to either succeed or retry the
 * FaceTec session.
 */
internal class LivenessSessionHandler(
    // Rx (compositeDisposable, rxJavaUtils)
    private val compositeDisposable: CompositeDisposable,
    private val rxJavaUtils: SchedulerProvider,
    private val handleErrorUseCase: IdentificationErrorFlow
) : FaceScanProcessor {

    /**
     * Counts retryable failures across all sessions handled by this instance. When it reaches
     * maxRetries, a retryable status is treated as final: with 3, the fourth retryable failure
     * sends a timeout state and an error.
     */
    private var retryCount = 0
    private val maxRetries = 3

    private var debugLogging = false
    private val logTag = "gallazaSDKLiveness"

    // Subjects for communicating error statuses, UI state updates, and success status.
    private val errorSubject = PublishSubject.create<FaceTecError>()
    private val stateSubject = PublishSubject.create<LivenessSessionResponseState>()
    private val successSubject = PublishSubject.create<Boolean>()

    /**
     * Called by the FaceTec SDK with the session result while it waits for processing.
     *
     * @param sessionResult       The result of the FaceTec scanning session.
     * @param faceScanResultCallback Callback to inform FaceTec SDK about the session status.
     */
    override fun processSessionWhileFaceTecSDKWaits(
        sessionResult: FaceTecSessionResult?,
        faceScanResultCallback: FaceTecFaceScanResultCallback?
    ) {
        handleSessionResult(sessionResult, faceScanResultCallback)
    }

    /**
     * Stream of liveness session state updates.
     */
    override fun getScanResults(): PublishSubject<LivenessSessionResponseState> = stateSubject

    /**
     * Stream whose values decide whether the FaceTec session succeeds (true) or is retried (false).
     */
    fun getSuccesses(): PublishSubject<Boolean> = successSubject

    /**
     * Stream of FaceTec SDK error statuses.
     */
    override fun getFaceTecErrors(): PublishSubject<FaceTecError> = errorSubject

    /**
     * Processes the result of the FaceTec session and updates the session state accordingly.
     *
     * @param sessionResult    The FaceTec session result containing session status and data.
     * @param scanResultCallback The callback to notify FaceTec about the session outcome.
     */
    private fun handleSessionResult(
        sessionResult: FaceTecSessionResult?,
        scanResultCallback: FaceTecFaceScanResultCallback?
    ) {
        // A null result cancels the FaceTec callback, then goes through handleFailureStatus as
        // SESSION_UNSUCCESSFUL like any other failed status.
        if (sessionResult == null) {
            finishSession(scanResultCallback, didSucceed = false)
            handleFailureStatus(FaceTecSessionStatus.SESSION_UNSUCCESSFUL)
            return
        }

        if (debugLogging) {
            Log.d(logTag, "livenessResultStatus: ${sessionResult.status.name}")
            Log.d(logTag, "livenessResultMessage: ${sessionResult.status}")
        }

        // Any status other than completed-successfully cancels the session before reporting, and
        // no scan data is read.
        if (sessionResult.status != FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY) {
            finishSession(scanResultCallback, didSucceed = false)
            handleFailureStatus(sessionResult.status)
            return
        }

        // Process successful session result
        val faceScan = Base64.encodeToString(sessionResult.faceScan, Base64.NO_WRAP)
        val auditTrailImage = sessionResult.auditTrailCompressedBase64
        val lowQualityAuditTrailImage = auditTrailImages(sessionResult)
        val sessionId = sessionResult.sessionId

        val file = LivenessCheck(faceScan = faceScan, sessionToken = sessionId, auditTrail = auditTrailImage, lowQualityAuditTrailImage = lowQualityAuditTrailImage)

        // The FaceTec callback stays open until a value arrives on successSubject. True succeeds
        // the session and false asks FaceTec to retry, handled on the main scheduler. Only that
        // one value is this scan's, so a later scan's answer reaches only its own callback.
        compositeDisposable.add(
            successSubject.take(1).subscribeOn(rxJavaUtils.ioScheduler())
                .observeOn(rxJavaUtils.mainScheduler())
                .subscribe { success ->
                    if (success) {
                        finishSession(scanResultCallback, didSucceed = true)
                    } else {
                        requestRetry(scanResultCallback)
                    }
                }
        )

        // Carries the encoded scan with shouldNotifyUI false and the FaceTec session id as
        // tracking id.
        stateSubject.onNext(
            LivenessSessionResponseState.LivenessSessionFailure(
               success =  true,
               livenessCheck =  file,
                shouldNotifyUI =  false,
                trackingId =  sessionResult.sessionId
            )
        )
    }

    /**
     * Every finish, whether succeed or cancel, also tells the error flow it may handle deferred
     * errors, and stops deferring them.
     */
    private fun finishSession(callback: FaceTecFaceScanResultCallback?, didSucceed: Boolean) {
        if (didSucceed) callback?.succeed() else callback?.cancel()
        handleErrorUseCase.readyToHandleError.onNext(true)
        handleErrorUseCase.killLifecycle(false)
    }

    private fun requestRetry(callback: FaceTecFaceScanResultCallback?) {
        callback?.retry()
    }

    /**
     * Retrieves the first low-quality audit trail image if available, otherwise an empty string.
     */
    private fun auditTrailImages(sessionResult: FaceTecSessionResult): String =
        if (sessionResult.lowQualityAuditTrailCompressedBase64.isNotEmpty()) {
            sessionResult.lowQualityAuditTrailCompressedBase64[0]
        } else {
            ""
        }

    // Emits the UI state for an unsuccessful session; retryable statuses allow up to maxRetries user retries.
    private fun handleFailureStatus(status: FaceTecSessionStatus) {
        // Retryable statuses increment retryCount even past maxRetries. Non-retryable ones leave
        // it unchanged and end with a timeout state and no error emission.
        if (FaceTecStatusHelper.canRetry(status)) {
            if (retryCount < maxRetries) {
                if (debugLogging) Log.d(logTag, "liveness UI state sent: LivenessSessionNotSuccessfulNeedsUserRetry")
                stateSubject.onNext(LivenessSessionResponseState.LivenessSessionSuccess(false, null, true, FaceTecStatusHelper.messageResId(status)))
            } else {
                stateSubject.onNext(LivenessSessionResponseState.LivenessSessionTimeout(false, null, false))
                errorSubject.onNext(FaceTecError.FaceTecStatus(status))
            }
            retryCount++

        } else {
            if (debugLogging) Log.d(logTag, "liveness UI state sent: LivenessSessionNotSuccessfulWithoutRetries")
            stateSubject.onNext(LivenessSessionResponseState.LivenessSessionTimeout(false, null, false))
        }
    }
}
