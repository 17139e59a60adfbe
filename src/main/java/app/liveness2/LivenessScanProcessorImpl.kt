/*
 * Handles FaceTec scan results for the liveness flow and turns them into states on
 * scanResultSubject. The SDK calls processSessionWhileFaceTecSDKWaits, which passes the session's
 * auth token and the result to handleSessionResult. Unusable results cancel the FaceTec callback
 * and go through handleSessionStatus, which decides between a retry state and a terminal one. A
 * completed scan is packed into a LivenessCheck and published, while its callback waits on
 * retrySubject until a caller emits true through getRetrySubject.
 */
package app.liveness2

import android.util.Base64
import android.util.Log
import app.identify.flow.IdentificationErrorFlow
import liveness.LivenessSessionResponseState
import com.facetec.sdk.FaceTecFaceScanResultCallback
import com.facetec.sdk.FaceTecSessionResult
import com.facetec.sdk.FaceTecSessionStatus
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies.LivenessCheck
import com.gallaza.gallazaSdk.liveness.data.models.FaceTecError
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import facetecui.FaceTecStatusHelper
import gallaza.support.SchedulerProvider
import app.session.SdkSessionState
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.PublishSubject

class LivenessScanProcessorImpl(
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase?,
    private val compositeDisposable: CompositeDisposable,
    private val userDetailsService: SdkSessionState?,
    private val rxJavaUtils: SchedulerProvider,
    private var handleErrorUseCase: IdentificationErrorFlow
) : FaceScanProcessor {

    private var debugLogging = false
    private var logTag = "exampleSDKLiveness"
    private var faceTecErrorSubject: PublishSubject<FaceTecError> = PublishSubject.create()
    private var scanResultSubject: PublishSubject<LivenessSessionResponseState> =
        PublishSubject.create()
    /**
     * maxRetries and retryCount limit how many retryable failures offer another try; nothing here
     * resets retryCount, so the count spans the processor's lifetime.
     */
    private var maxRetries = 3
    private var retryCount = 0
    private var retrySubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * Completes the FaceTec callback first, with succeed on success and cancel otherwise. It then
     * signals the error flow that it may handle errors and calls killLifecycle(false).
     */
    private fun completeSession(
        sessionCallback: FaceTecFaceScanResultCallback?,
        wasSuccessful: Boolean,
    ) {
        if (wasSuccessful) {
            sessionCallback?.succeed()
        } else {
            sessionCallback?.cancel()
        }

        // reactive errors
        handleErrorUseCase.readyToHandleError.onNext(true)
        handleErrorUseCase.killLifecycle(false)
    }

    private fun handleSessionStatus(status: FaceTecSessionStatus) {

        gallazaInternalLoggingHandlerUseCase?.logEvent(
            GallazaLoggingTypeEnum.ERROREVENT.tag,
            status.name
        )

        // Worked example with maxRetries 3: retryable statuses at counts 0, 1 and 2 emit a retry
        // state with the status's message id, and the fourth emits a timeout state and a
        // FaceTecStatus error. The count still rises after the limit.
        val shouldRetry = FaceTecStatusHelper.canRetry(status)

        if (shouldRetry) {
            if (retryCount < maxRetries) {
                if (debugLogging) {
                    Log.d(logTag, "liveness UI state sent: LivenessSessionNotSuccessfulNeedsUserRetry")
                }
                val retryMessageId = FaceTecStatusHelper.messageResId(status)
                scanResultSubject.onNext(
                    LivenessSessionResponseState.LivenessSessionSuccess(false, null, true, retryMessageId)
                )
            } else {
                scanResultSubject.onNext(LivenessSessionResponseState.LivenessSessionTimeout(false, null, false))
                faceTecErrorSubject.onNext(FaceTecError.FaceTecStatus(status))
            }
            retryCount += 1
        } else {
            if (debugLogging) {
                Log.d(logTag, "liveness UI state sent: LivenessSessionNotSuccessfulWithoutRetries")
            }
            // Statuses that can't be retried end in a timeout state without touching retryCount or
            // the error subject.
            scanResultSubject.onNext(LivenessSessionResponseState.LivenessSessionTimeout(false, null, false))
        }
    }

    private fun handleSessionResult(
        authToken: String,
        faceTecSessionResult: FaceTecSessionResult?,
        sessionCallback: FaceTecFaceScanResultCallback?,
    ) {

        // A null result is treated as SESSION_UNSUCCESSFUL, so it can also use up a retry if
        // FaceTecStatusHelper deems that status retryable.
        if (faceTecSessionResult == null) {
            completeSession(sessionCallback, false)
            handleSessionStatus(FaceTecSessionStatus.SESSION_UNSUCCESSFUL)
            return
        }

        if (debugLogging) {
            Log.d(
                logTag,
                "livenessResultStatus: ${faceTecSessionResult.status.name}"
            )
            Log.d(
                logTag,
                "livenessResultMessage: ${faceTecSessionResult.status}"
            )
        }

        // Any status other than a successful completion cancels the callback before the status is
        // handled.
        if (faceTecSessionResult.status != FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY) {
            completeSession(sessionCallback, false)
            handleSessionStatus(faceTecSessionResult.status)
            return
        }

        // NO_WRAP gives a single-line Base64 string of the raw scan bytes.
        val faceScan = Base64.encodeToString(faceTecSessionResult.faceScan, Base64.NO_WRAP)
        val auditTrail = faceTecSessionResult.auditTrailCompressedBase64
        val lowQualityAuditTrailCompressedBase64 =
            faceTecSessionResult.lowQualityAuditTrailCompressedBase64

        val livenessCheck = LivenessCheck(
            authToken = authToken,
            faceScan = faceScan,
            auditTrail = auditTrail,
            lowQualityAuditTrailImage = if (lowQualityAuditTrailCompressedBase64.isNotEmpty()) {
                // Only the first low-quality audit-trail entry is sent; an empty array gives an
                // empty string.
                faceTecSessionResult.lowQualityAuditTrailCompressedBase64[0]
            } else {
                ""
            }
        )

        // On success the FaceTec callback stays pending until retrySubject emits true, which the
        // enrollment's answer sends. A false emission leaves it pending. Only the next value is
        // this scan's, so a later scan's answer reaches only its own callback.
        compositeDisposable.add(
            retrySubject.take(1).subscribeOn(rxJavaUtils.ioScheduler())
                .observeOn(rxJavaUtils.mainScheduler())
                .subscribe { shouldRetry ->
                    if (shouldRetry) {
                        completeSession(sessionCallback, true)
                    }
                }
        )

        // Carries the LivenessCheck and the FaceTec session id to subscribers of getScanResults.
        scanResultSubject.onNext(
            LivenessSessionResponseState.LivenessSessionFailure(
                true,
                livenessCheck,
                false,
                faceTecSessionResult.sessionId
            )
        )
    }

    /**
     * Exposes the subject that releases a completed scan's pending callback; the value is read on
     * the main scheduler.
     */
    fun getRetrySubject(): PublishSubject<Boolean> {
        return retrySubject
    }

    /**
     * When userDetailsService is null nothing is done, so faceTecCallback is neither completed nor
     * cancelled.
     */
    override fun processSessionWhileFaceTecSDKWaits(
        sessionResult: FaceTecSessionResult?,
        faceTecCallback: FaceTecFaceScanResultCallback?,
    ) {
        userDetailsService?.let {
            handleSessionResult(
                it.gallazaSettings.authToken,
                sessionResult,
                faceTecCallback
            )
        }
    }

    override fun getFaceTecErrors(): PublishSubject<FaceTecError> {
        return faceTecErrorSubject
    }

    override fun getScanResults(): PublishSubject<LivenessSessionResponseState> {
        return scanResultSubject
    }
}
