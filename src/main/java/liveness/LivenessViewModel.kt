/*
 * Drives a face liveness check and publishes its progress through LiveData. initialize stores the
 * use cases and settings, sets the face SDK's audit trail and look, fetches a license and
 * initializes the SDK with it, then subscribes to the processor's error and result streams. Some
 * failed initializations are rerun through launchWithRetry up to a cap. startLivenessSession and
 * requestLivenessToken reuse a cached session token or fetch one first. Every Rx subscription goes
 * into one CompositeDisposable, which reset and initialize clear and onCleared disposes;
 * initialize must run first because it sets the lateinit fields the other methods read.
 */
package liveness

import android.app.Activity
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.facetec.sdk.FaceTecAuditTrailImagesToReturn
import com.facetec.sdk.FaceTecAuditTrailType
import com.facetec.sdk.FaceTecSDK
import com.facetec.sdk.FaceTecSDKStatus
import com.facetec.sdk.FaceTecSessionActivity
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.api.liveliness.GallazaLivenessUISettings
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.core.presentation.view.GallazaActivity
import com.gallaza.gallazaSdk.liveness.data.models.FaceTecError
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import events.Event
import facetecui.FaceTecStatusHelper
import livenessstate.LivenessSessionResult
import app.liveness2.FaceScanProcessor
import app.liveness2.LivenessLicenseSource
import app.liveness2.ZoomSdkInitializer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.liveness.SessionTokenFetcher
import app.compose.stability.FaceTecPresence
import uithread.MainSchedulers
import workers.WorkerSchedulers

class LivenessViewModel : ViewModel() {
    /**
     * Set on the first initialize call, before the marker check, so any later initialize returns
     * at once until reset clears it.
     */
    private var initialized: Boolean = false
    /**
     * Receives Loading when initialization starts, then Initialized or Failure depending on the
     * SDK status.
     */
    private val stateLiveData: MutableLiveData<LivenessSessionResult> = MutableLiveData()
    private val sessionResultLiveData: MutableLiveData<LivenessSessionResponseState> =
        MutableLiveData()
    /**
     * Errors are wrapped in Event, the same as the success and token values below.
     */
    private val errorLiveData: MutableLiveData<Event<FaceTecError>> = MutableLiveData()
    private val successLiveData: MutableLiveData<Event<Boolean>> = MutableLiveData()
    private val tokenLiveData: MutableLiveData<Event<String>> = MutableLiveData()

    /**
     * These three are assigned only in initialize; reading one before that throws
     * UninitializedPropertyAccessException, for example startLivenessSession reaching the token
     * fetcher.
     */
    private lateinit var handleZoomSDKCallbackUseCase: FaceScanProcessor
    private lateinit var getZoomLicenseUseCase: LivenessLicenseSource
    private lateinit var getLivenessSessionTokenResponseUseCase: SessionTokenFetcher
    private var logTag: String = "gallazaSDKLiveness"
    private var loggingEnabled = false
    private val disposables = CompositeDisposable()
    /**
     * Counts how many times launchWithRetry has run; maxLaunchAttempts caps how many of those
     * rerun initialization.
     */
    private var launchAttempts = 0
    private val maxLaunchAttempts = 5

    private var loggingUseCase: GallazaInternalLoggingHandlerUseCase? = null
    /**
     * This runs during construction, when faceTecPresence is still null, so the first call always
     * creates the instance if the class is usable.
     */
    private var faceTecPresence: FaceTecPresence? = obtainFaceTecPresence()

    /**
     * Sets global SDK options, 640-pixel audit images and up to six of them; initialize calls it
     * before the SDK is initialized.
     */
    private fun configureAuditTrail() {
        FaceTecSDK.setAuditTrailType(FaceTecAuditTrailType.HEIGHT_640)
        FaceTecSDK.setMaxAuditTrailImages(FaceTecAuditTrailImagesToReturn.UP_TO_SIX)
    }

    private lateinit var gallazaSettings: GallazaSettingsV2
    private val sdkInitializer = ZoomSdkInitializer()
    private var developerToken: String = ""
    private var sessionToken: String = ""

    /**
     * Both streams are read on a worker scheduler and delivered on the main thread, which
     * LiveData.setValue requires. initialize calls this after disposables.clear(), so these two
     * subscriptions survive that clear, but reset drops them.
     */
    private fun observeZoomResults() {
        if (loggingEnabled) {
            Log.d(logTag, "start observing liveliness results")
        }
        disposables.add(handleZoomSDKCallbackUseCase.getFaceTecErrors()
            .subscribeOn(WorkerSchedulers.background())
            .observeOn(MainSchedulers.mainThread())
            .subscribe {
                if (loggingEnabled) {
                    Log.d(logTag, "zoom error occurred from UseCase")
                }
                errorLiveData.setValue(Event(it))
            })
        disposables.add(handleZoomSDKCallbackUseCase.getScanResults()
            .subscribeOn(WorkerSchedulers.background())
            .observeOn(MainSchedulers.mainThread())
            .subscribe {
                if (loggingEnabled) {
                    Log.d(logTag, "zoom session response from UseCase: $it")
                }
                sessionResultLiveData.setValue(it)
            })
    }

    /**
     * With a cap of 5, the calls made while the count is 0 through 4 rerun initialization, and the
     * call made at 5 resets the count and posts Failure. Every call increments the count
     * afterwards.
     */
    private fun launchWithRetry(activity: Activity) {
        if (launchAttempts < maxLaunchAttempts) {
            initializeFaceTec(activity)
        } else {
            launchAttempts = 0
            stateLiveData.postValue(LivenessSessionResult.Failure())
        }

        launchAttempts += 1
    }

    /**
     * The activity must be a GallazaActivity or the cast throws. The in-progress flag is set
     * before launching, and the same processor whose streams observeZoomResults listens to is
     * handed to the session.
     */
    private fun startFaceTecSession(activity: Activity, sessionToken: String) {
        // Nothing is launched when the stability marker class is missing
        try {
            FaceTecPresence.marker
        } catch (e: ClassNotFoundException) {
            return
        }
        (activity as GallazaActivity).mainViewModel.setLivenessInProgress(true)
        FaceTecSessionActivity.createAndLaunchSession(
            activity,
            handleZoomSDKCallbackUseCase,
            sessionToken
        )
    }

    /**
     * A null activity does nothing. Otherwise Loading is posted and each init string the license
     * stream emits starts its own SDK initialization.
     */
    private fun initializeFaceTec(activity: Activity?, startSessionAfterInit: Boolean = false) {
        activity?.let {
            // Nothing is initialized when the stability marker class is missing
            try {
                FaceTecPresence.marker
            } catch (e: ClassNotFoundException) {
                return
            }
            stateLiveData.postValue(LivenessSessionResult.Loading)
            disposables.add(getZoomLicenseUseCase.getLicenseStream()
                .subscribeOn(WorkerSchedulers.background())
                .observeOn(MainSchedulers.mainThread())
                .subscribe { initString ->
                    try {
                        sdkInitializer.initializeInProductionMode(activity, initString, object :
                            FaceTecSDK.InitializeCallback {
                            // If initialization fails, the status is logged and launchWithRetry
                            // runs. If it succeeds and startSessionAfterInit is set, an
                            // INITIALIZED status starts the session and any other status posts a
                            // connection-error timeout. Without that flag, INITIALIZED posts
                            // Initialized, DEVICE_LOCKED_OUT posts Failure with the status, and
                            // any other status is retried.
                            override fun onCompletion(successful: Boolean) {
                                if (!successful) {
                                    val sdkStatus = FaceTecSDK.getStatus(activity)
                                    loggingUseCase?.logEvent(
                                        GallazaLoggingTypeEnum.CAMERASESSION.tag,
                                        sdkStatus.name
                                    )
                                    // launchWithRetry calls initializeFaceTec with the default
                                    // flag, so a retried attempt never starts a session by itself.
                                    launchWithRetry(activity)
                                } else {
                                    val sdkStatus = FaceTecSDK.getStatus(activity)
                                    if (startSessionAfterInit) {
                                        //if livelinessStatus is initialized, start the session, if not, report a connection error
                                        if (sdkStatus == FaceTecSDKStatus.INITIALIZED) {
                                            startLivenessSession(activity)
                                        } else {
                                            loggingUseCase?.logEvent(
                                                GallazaLoggingTypeEnum.CAMERASESSION.tag,
                                                sdkStatus.name
                                            )
                                            sessionResultLiveData.postValue(
                                                LivenessSessionResponseState.LivenessSessionTimeout(
                                                    connectionError = true,
                                                    errorMessage = null,
                                                    isTimeoutError = false
                                                )
                                            )
                                        }
                                    } else if (sdkStatus == FaceTecSDKStatus.INITIALIZED) {
                                        // postValue can be called from any thread, so the
                                        // callback's thread does not matter here.
                                        stateLiveData.postValue(LivenessSessionResult.Initialized(sdkStatus))
                                    } else {
                                        loggingUseCase?.logEvent(
                                            GallazaLoggingTypeEnum.CAMERASESSION.tag,
                                            sdkStatus.name
                                        )

                                        // It was not possible to initialize face tec SDK cause device has reached lock out
                                        if (sdkStatus == FaceTecSDKStatus.DEVICE_LOCKED_OUT) {
                                            stateLiveData.postValue(LivenessSessionResult.Failure(sdkStatus))
                                        } else {
                                            launchWithRetry(activity)
                                        }
                                    }
                                }
                            }
                        })
                    } catch (e: Exception) {
                        // An exception thrown while starting initialization is only logged. No
                        // state is posted and nothing is retried, so observers keep the Loading
                        // value.
                        val status = FaceTecSDK.getStatus(activity)
                        loggingUseCase?.logEvent(
                            GallazaLoggingTypeEnum.CAMERASESSION.tag,
                            status.name
                        )
                        loggingUseCase?.logEvent(
                            GallazaLoggingTypeEnum.ERROREVENT.tag,
                            e.message ?: "",
                            e
                        )
                    }
                }
            )
        }
    }

    /**
     * A cached token launches the session directly. Otherwise the token is fetched with the stored
     * auth token, cached, and then used. A failed fetch becomes a GeneralError event instead of a
     * launch.
     */
    fun startLivenessSession(activity: Activity) {
        if (sessionToken.isNotEmpty()) {
            startFaceTecSession(activity, sessionToken)
        } else {
            disposables.add(
                getLivenessSessionTokenResponseUseCase.fetchSessionToken(gallazaSettings.authToken)
                    .subscribeOn(WorkerSchedulers.background())
                    .observeOn(MainSchedulers.mainThread())
                    .subscribe({
                        loggingUseCase?.logEvent(
                            GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                            "finished - liveliness/session-token/v3"
                        )
                        setSessionToken(it.token)
                        startFaceTecSession(activity, it.token)
                    }, {
                        errorLiveData.setValue(Event(FaceTecError.GeneralError(it)))
                    })
            )
        }
    }

    /**
     * Catches any Throwable, wider than the ClassNotFoundException caught elsewhere, and returns
     * null in that case. Once an instance exists, it is reused instead of being built again.
     */
    fun obtainFaceTecPresence(): FaceTecPresence? {
        var presence: FaceTecPresence? = null
        try {
            FaceTecPresence.marker
            if (faceTecPresence == null) faceTecPresence = FaceTecPresence()
            presence = faceTecPresence
        } catch (e: Throwable) {
            // left null when the class cannot be used
        }
        return presence
    }

    fun getErrorLiveData(): MutableLiveData<Event<FaceTecError>> {
        return errorLiveData
    }

    /**
     * Unlike the other getters, this one exposes only the read-only LiveData type.
     */
    fun getStateLiveData(): LiveData<LivenessSessionResult> {
        return stateLiveData
    }

    fun getSessionResultLiveData(): MutableLiveData<LivenessSessionResponseState> {
        return sessionResultLiveData
    }

    fun getSuccessLiveData(): MutableLiveData<Event<Boolean>> {
        return successLiveData
    }

    fun getTokenLiveData(): MutableLiveData<Event<String>> {
        return tokenLiveData
    }

    /**
     * An empty token counts as absent, so the next start or token request fetches a new one.
     */
    fun setSessionToken(token: String) {
        this.sessionToken = token
    }

    /** Drops the set-up session, so that the next initialize sets the liveness engine up again. */
    fun reset() {
        // The cached session token and the attempt counter are left as they are. Clearing also
        // stops the error and result subscriptions until initialize runs observeZoomResults again.
        disposables.clear()
        initialized = false
    }

    override fun onCleared() {
        // After dispose, the composite disposes anything added later at once, so no subscription
        // outlives the view model.
        disposables.dispose()
        super.onCleared()
    }

    /**
     * Uses the same cache-or-fetch logic as startLivenessSession, but publishes the token instead
     * of launching a session.
     */
    fun requestLivenessToken() {
        if (sessionToken.isNotEmpty()) {
            tokenLiveData.setValue(Event(sessionToken))
        } else {
            disposables.add(
                getLivenessSessionTokenResponseUseCase.fetchSessionToken(gallazaSettings.authToken)
                    .subscribeOn(WorkerSchedulers.background())
                    .observeOn(MainSchedulers.mainThread())
                    .subscribe({
                        loggingUseCase?.logEvent(
                            GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
                            "finished - liveliness/session-token/v3"
                        )
                        setSessionToken(it.token)
                        tokenLiveData.setValue(Event(it.token))
                    }, {
                        errorLiveData.setValue(Event(FaceTecError.GeneralError(it)))
                    })
            )
        }
    }

    fun initialize(
        activity: Activity?,
        developerToken: String,
        gallazaLivenessUISettings: GallazaLivenessUISettings?,
        gallazaSettings: GallazaSettingsV2,
        isloggingEnabled: Boolean?,
        gallazaLivenessFeatureLogging: String?,
        zoomLicenseUseCase: LivenessLicenseSource,
        handleZoomSDKCallbackUseCase: FaceScanProcessor,
        getLivenessSessionTokenResponseUseCase: SessionTokenFetcher,
        gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase
    ) {
        if (initialized) return
        this.loggingUseCase = gallazaInternalLoggingHandlerUseCase
        // Because the flag is set before the marker check, a missing marker class stops any later
        // setup attempts until reset, although the use cases and settings above are already
        // stored.
        initialized = true
        this.getZoomLicenseUseCase = zoomLicenseUseCase
        this.handleZoomSDKCallbackUseCase = handleZoomSDKCallbackUseCase
        this.getLivenessSessionTokenResponseUseCase = getLivenessSessionTokenResponseUseCase
        this.gallazaSettings = gallazaSettings
        // Setup stops here when the stability marker class is missing
        try {
            FaceTecPresence.marker
        } catch (e: ClassNotFoundException) {
            return
        }
        // Only non-null arguments override the current logging flag and tag; nulls keep the
        // defaults.
        isloggingEnabled?.let {
            this.loggingEnabled = it
        }
        gallazaLivenessFeatureLogging?.let {
            logTag = gallazaLivenessFeatureLogging
        }

        configureAuditTrail()
        this.developerToken = developerToken
        // The customization reads partner info through the activity, so the activity must be a
        // GallazaActivity. A null activity skips customization, and initializeFaceTec then does
        // nothing.
        activity?.let {
            FaceTecSDK.setCustomization(
                FaceTecStatusHelper.buildCustomization(
                    it,
                    gallazaLivenessUISettings,
                    (it as GallazaActivity).mainViewModel.flowDataStore?.partnerInfo,
                    gallazaSettings
                )
            )

            gallazaLivenessUISettings?.livenessCustomDarkUISettings?.let {
                FaceTecSDK.setDynamicDimmingCustomization(it)
            }

        }
        // The license fetch is started before initializeFaceTec subscribes to the license stream.
        zoomLicenseUseCase.fetchLicense()
        // Drops subscriptions left from before a reset, so the two new result subscriptions below
        // are not doubled.
        disposables.clear()
        initializeFaceTec(activity)
        observeZoomResults()
    }
}
