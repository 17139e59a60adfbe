/*
 * Runs a FaceTec liveness session with a face scan and an ID scan. Construction checks whether the
 * device is locked out, then fetches and stores a license, initializes the SDK, requests a session
 * token and launches the FaceTec session activity with this object as both scan processors. The
 * face scan result is enrolled on the server. The ID scan result waits on statusSubject until
 * enrollment reports FINISHED, and only then is it sent for verification. Each network chain runs
 * on the IO scheduler, delivers on the main scheduler and is held in the shared
 * compositeDisposable, with errors reported to processingDelegate.
 */
package gallaza.liveness

import android.content.Context
import app.liveness.IdCheckVerificationUseCase
import app.liveness.LivenessEnrollmentUseCase
import app.liveness.SessionTokenFetcher
import app.liveness2.ZoomLicenseFetcher
import app.liveness2.ZoomLicenseStore
import app.liveness2.ZoomSdkInitializer
import app.session.SdkSessionState
import com.facetec.sdk.FaceTecFaceScanProcessor
import com.facetec.sdk.FaceTecFaceScanResultCallback
import com.facetec.sdk.FaceTecIDScanProcessor
import com.facetec.sdk.FaceTecIDScanResult
import com.facetec.sdk.FaceTecIDScanResultCallback
import com.facetec.sdk.FaceTecIDScanStatus
import com.facetec.sdk.FaceTecSDK
import com.facetec.sdk.FaceTecSDKStatus
import com.facetec.sdk.FaceTecSessionActivity
import com.facetec.sdk.FaceTecSessionResult
import com.facetec.sdk.FaceTecSessionStatus
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.core.presentation.view.DIProvidingBaseActivity
import com.gallaza.gallazaSdk.liveness.idcheck.domain.models.LivenessIdCheckStatus
import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.ZoomIdCheckInitializationParentVC
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import livenesshelpers.DeviceIdProvider
import gallaza.support.SchedulerProvider
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import app.token.LivenessSessionToken

internal class GallazaLivenessSession(
    private val identificationUserDetailsService: SdkSessionState,
    private val rxJavaUtils: SchedulerProvider,
    private val getLivenessSessionTokenResponseUseCase: SessionTokenFetcher,
    private val enrollUserUseCase: LivenessEnrollmentUseCase,
    private val verifyIdLivenessUseCase: IdCheckVerificationUseCase,
    private val compositeDisposable: CompositeDisposable,
    private val activityContext: Context,
    val processingDelegate: LivenessListener,
    private val getZoomLicenseUseCaseWithoutStream: ZoomLicenseFetcher,
    private val setZoomLicenseUseCaseWithoutStream: ZoomLicenseStore,
    private val zoomSDKInitializationUseCase: ZoomSdkInitializer,
    private val internalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase,
    val zoomIdCheckInitializationParentVC: ZoomIdCheckInitializationParentVC,
) : BaseLivenessSession(), FaceTecFaceScanProcessor, FaceTecIDScanProcessor {

    //region Variables
    private lateinit var externalDatabaseRefID: String
    /**
     * The SDK hands over these results and callbacks when a scan arrives; the early-exit paths set
     * the callback field back to null.
     */
    private var faceScanResult: FaceTecSessionResult? = null
    private var idScanResult: FaceTecIDScanResult? = null
    private var faceScanCallback: FaceTecFaceScanResultCallback? = null
    private var idScanCallback: FaceTecIDScanResultCallback? = null
    /**
     * A BehaviorSubject replays its current value to new subscribers, so an ID scan that arrives
     * after enrollment has already emitted FINISHED is verified at once. The value moves from
     * NOT_STARTED to STARTED and then to FINISHED.
     */
    private var statusSubject = BehaviorSubject.createDefault(LivenessIdCheckStatus.NOT_STARTED)
    /**
     * Holds the boolean returned by the most recent proceedToNextStep call, from either the face
     * path or the ID path.
     */
    var isProcessed = false
    //endregion

    init {
        // Runs first so that the lateinit externalDatabaseRefID is assigned before any scan
        // processing reads it.
        reset()

        val faceTecSDKStatus = FaceTecSDK.getStatus(activityContext)
        // A locked-out device reports failure and skips the license fetch, so no session is
        // launched.
        if (faceTecSDKStatus == FaceTecSDKStatus.DEVICE_LOCKED_OUT) {
            processingDelegate.onFailure()
        } else {
            startLicenseFlow(activityContext, identificationUserDetailsService.gallazaSettings)
        }
    }

    //region Functions
    private fun requestSessionToken() {
        // Success goes straight on to launching the session, and an error goes to onError without
        // launching anything.
        val disposable = getLivenessSessionTokenResponseUseCase
            .fetchSessionToken(identificationUserDetailsService.gallazaSettings.authToken)
            .subscribeOn(rxJavaUtils.ioScheduler())
            .observeOn(rxJavaUtils.mainScheduler())
            .subscribe(
                { livenessSessionTokenResponse ->
                    internalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "finished - liveliness/session-token/v3")
                    launchFaceTecSession(livenessSessionTokenResponse)
                },
                { e ->
                    processingDelegate.onError(e)
                },
            )
        // Once added here, clearing compositeDisposable also disposes this request.
        compositeDisposable.add(disposable)
    }

    private fun reset() {
        externalDatabaseRefID = DeviceIdProvider.getDeviceId()
        // In RxJava, clear disposes every held subscription but leaves the container usable for
        // later add calls.
        compositeDisposable.clear()
        statusSubject.onNext(LivenessIdCheckStatus.NOT_STARTED)
    }

    /**
     * Pushes true into processingSubject and then turns processing off. The cast throws
     * ClassCastException if activityContext is not a DIProvidingBaseActivity.
     */
    private fun resetSessionUi() {
        (activityContext as DIProvidingBaseActivity).mainViewModel.processingState.processingSubject.onNext(true)
        (activityContext as DIProvidingBaseActivity).mainViewModel.processingState.setProcessing(false)
    }

    /**
     * Turns processing on before the SDK screen opens; resetSessionUi turns it off again once a
     * scan is handled.
     */
    private fun launchFaceTecSession(livenessSessionTokenResponse: LivenessSessionToken) {
        (activityContext as DIProvidingBaseActivity).mainViewModel.processingState.setProcessing(true)
        // This object is passed twice because it implements both FaceTecFaceScanProcessor and
        // FaceTecIDScanProcessor.
        FaceTecSessionActivity.createAndLaunchSession(
            activityContext,
            this,
            this,
            livenessSessionTokenResponse.token,
        )
    }

    /**
     * onLoading fires when the subscription starts. Because saveLicense runs in doOnSuccess, the
     * license is stored before the success handler starts SDK initialization, which continues in
     * SdkInitCallback.
     */
    private fun startLicenseFlow(context: Context, settings: GallazaSettingsV2) {
        val disposable = getZoomLicenseUseCaseWithoutStream
            .getLicense()
            .subscribeOn(rxJavaUtils.ioScheduler())
            .observeOn(rxJavaUtils.mainScheduler())
            .doOnSubscribe { processingDelegate.onLoading() }
            .doOnSuccess {
                internalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "finished - liveliness/license/mobile")
                setZoomLicenseUseCaseWithoutStream.saveLicense(it)
            }
            .subscribe(
                { licenseResponse ->
                    zoomSDKInitializationUseCase.initializeWithSettings(context, settings, licenseResponse, SdkInitCallback())
                },
                { e ->
                    processingDelegate.onError(e)
                },
            )

        compositeDisposable.add(disposable)
    }

    /**
     * Cancels and resets the UI for a missing result or callback, for a non-SUCCESS status, and
     * for a missing idScan; otherwise verification is deferred until enrollment finishes.
     */
    override fun processIDScanWhileFaceTecSDKWaits(idScanResult: FaceTecIDScanResult?, zoomIDScanResultCallback: FaceTecIDScanResultCallback?) {
        this.idScanResult = idScanResult
        this.idScanCallback = zoomIDScanResultCallback

        // If only the callback is present, it is still cancelled; if the callback is null, nothing
        // is cancelled.
        if (idScanResult == null || zoomIDScanResultCallback == null) {
            zoomIDScanResultCallback?.cancel()
            resetSessionUi()
            this.idScanCallback = null
            return
        }
        if (idScanResult.status != FaceTecIDScanStatus.SUCCESS) {
            zoomIDScanResultCallback.cancel()
            resetSessionUi()
            this.idScanCallback = null
            return
        }
        if (idScanResult.idScan == null) {
            zoomIDScanResultCallback.cancel()
            resetSessionUi()
            this.idScanCallback = null
            return
        }
        // The reference ID is copied here, so the deferred request uses the value held when the
        // scan arrived.
        val databaseRefId = externalDatabaseRefID
        // The ID check is sent only after the face enrollment has finished
        val disposable = statusSubject
            .subscribeOn(rxJavaUtils.ioScheduler())
            .filter { it == LivenessIdCheckStatus.FINISHED }
            .flatMapSingle {
                // Each FINISHED emission that reaches this subscription starts one verifyId call
                // on the IO scheduler.
                verifyIdLivenessUseCase
                    .verifyId(identificationUserDetailsService.gallazaSettings.authToken, idScanResult, databaseRefId, identificationUserDetailsService.isIdentificationRecorded())
                    .subscribeOn(rxJavaUtils.ioScheduler())
            }
            .observeOn(rxJavaUtils.mainScheduler())
            .subscribe(
                {
                    internalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "finished - liveliness/verify-id/v3")
                    // A null wasProcessed is handled like false and cancels the ID scan.
                    if (it.wasProcessed == true) {
                        // The server's scan result blob is passed back to the SDK so it can
                        // continue to its next step.
                        isProcessed = zoomIDScanResultCallback.proceedToNextStep(it.scanResultBlob)
                    } else {
                        zoomIDScanResultCallback.cancel()
                        this.idScanCallback = null
                    }
                    resetSessionUi()
                },
                { e ->
                    processingDelegate.onError(e)
                },
            )
        compositeDisposable.add(disposable)
    }

    /**
     * Enrollment runs only when both arguments are present and the status is
     * SESSION_COMPLETED_SUCCESSFULLY; any other case cancels and resets the UI.
     */
    override fun processSessionWhileFaceTecSDKWaits(zoomSessionResult: FaceTecSessionResult?, faceScanCallback: FaceTecFaceScanResultCallback?) {
        this.faceScanResult = zoomSessionResult
        this.faceScanCallback = faceScanCallback

        if (faceScanCallback == null || zoomSessionResult == null) {
            faceScanCallback?.cancel()
            resetSessionUi()
            this.faceScanCallback = null
            return
        }
        if (zoomSessionResult!!.status != FaceTecSessionStatus.SESSION_COMPLETED_SUCCESSFULLY) {
            faceScanCallback!!.cancel()
            resetSessionUi()
            this.faceScanCallback = null
            return
        }
        // The doOnSubscribe step marks the status STARTED as soon as the enrollment request is
        // subscribed.
        val disposable = enrollUserUseCase
            .enroll(identificationUserDetailsService.gallazaSettings.authToken, zoomSessionResult, externalDatabaseRefID, identificationUserDetailsService.isIdentificationRecorded())
            .subscribeOn(rxJavaUtils.ioScheduler())
            .observeOn(rxJavaUtils.mainScheduler())
            .doOnSubscribe { statusSubject.onNext(LivenessIdCheckStatus.STARTED) }
            .subscribe(
                {
                    internalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "finished - liveliness/enrollment/v4")
                    // A null wasProcessed is handled like false, so the face scan is cancelled.
                    if (it.wasProcessed == true) {
                        isProcessed = faceScanCallback!!.proceedToNextStep(it.scanResultBlob!!)
                    } else {
                        faceScanCallback!!.cancel()
                    }

                    resetSessionUi()
                    // FINISHED is emitted whether enrollment proceeded or was cancelled, which
                    // releases a waiting ID verification in both cases. An enrollment error leaves
                    // the status at STARTED, so a waiting ID verification is not sent.
                    statusSubject.onNext(LivenessIdCheckStatus.FINISHED)
                },
                { e ->
                    processingDelegate.onError(e)
                },
            )
        compositeDisposable.add(disposable)
    }
    //endregion

    //region Nested Classes
    inner class SdkInitCallback : FaceTecSDK.InitializeCallback {
        /**
         * A successful initialization leads to the session-token request and then to the session
         * launch; a failed one reports onFailure and stops there.
         */
        override fun onCompletion(successful: Boolean) {
            if (successful) {
                requestSessionToken()
            } else {
                processingDelegate.onFailure()
            }
        }
    }
    //endregion
}
