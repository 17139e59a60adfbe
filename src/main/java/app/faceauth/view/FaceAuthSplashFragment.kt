/*
 * Startup screen of the face-authentication flow that fetches token info and decides whether the
 * flow may continue. `onCreate` takes the view models and logger from the host activity. After the
 * view is created, it listens for a ready event and, 500 ms later on the main thread, copies the
 * face-auth token into the settings and fetches token info. The fetch callback runs a chain of
 * gates: starting a liveness session, device checks in TESTING or PRODUCTION, and a customization
 * check. Each device or customization gate can post to a LiveData and stop the chain. Otherwise it
 * posts initial loading success and may bind the liveness listener at once. Liveness results are
 * forwarded to the host's result listener.
 */
package app.faceauth.view

import Si.FreemiumLogoSupportFragment
import liveness.LivenessSessionResponseState
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import app.ids.IdRes
import app.ids.LayoutRes
import app.gallaza.viewmodel.GallazaMainViewModel
import com.airbnb.lottie.LottieAnimationView
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.core.domain.models.EnvironmentEnum
import com.gallaza.gallazaSdk.core.domain.utils.VirtualCameraCheck
import com.gallaza.gallazaSdk.core.presentation.view.GallazaActivity
import app.logging.SentryLogger
import com.gallaza.gallazaSdk.faceauthentication.domain.models.FaceAuthenticationMethod
import com.gallaza.gallazaSdk.faceauthentication.view.FaceAuthenticationActivity
import com.gallaza.gallazaSdk.idenfycore.networking.Resource
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import gallaza.faceauth.viewmodel.FaceAuthViewModel
import gallaza.support.EmulatorDetector
import liveness.LivenessViewModel
import liveness2.LivenessStateListener
import events.Event
import events.EventObserver

class FaceAuthSplashFragment : FreemiumLogoSupportFragment(), LivenessStateListener {

    private lateinit var faceAuthenticationViewModel: FaceAuthViewModel

    /**
     * Nullable and hidden once the liveness listener is bound.
     */
    private var loadingAnimation: LottieAnimationView? = null
    private lateinit var gallazaMainViewModel: GallazaMainViewModel
    private lateinit var sessionStore: LivenessViewModel

    private var loggingUseCase: GallazaInternalLoggingHandlerUseCase? = null

    private val backCallback = FaceAuthSplashBackCallback()

    /**
     * Main-looper handler, so `applyAuthTokenAndStart` runs on the UI thread.
     */
    private val startHandler = Handler(Looper.getMainLooper())
    /**
     * A single instance, so `removeCallbacks` in `onDestroyView` can cancel exactly this pending
     * start.
     */
    private val startRunnable = Runnable { applyAuthTokenAndStart() }

    /**
     * Reads from the host during `onCreate`, so the activity must already be a
     * `FaceAuthenticationActivity`; otherwise the unchecked casts throw.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gallazaMainViewModel = (activity as FaceAuthenticationActivity).mainViewModel
        sessionStore = (activity as FaceAuthenticationActivity).sessionStore
        faceAuthenticationViewModel = (activity as FaceAuthenticationActivity).onboardingConfig
        loggingUseCase = gallazaMainViewModel.internalLoggingHandler
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(LayoutRes.faceAuthSplash, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        loggingUseCase?.logEvent(GallazaLoggingTypeEnum.FACEAUTHENTICATION.tag, "Splash - onDestroy")
    }

    override fun getBackPressedCallback(): OnBackPressedCallback = backCallback

    override fun onResume() {
        super.onResume()
        loggingUseCase?.logEvent(GallazaLoggingTypeEnum.FACEAUTHENTICATION.tag, "Splash - onResume")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingAnimation = view.findViewById(IdRes.loadingAnimation)
        observeReadyFlag()
        // The start is deferred by 500 ms; if the view is destroyed within that window,
        // `onDestroyView` cancels it.
        startHandler.postDelayed(
            startRunnable,
            500L,
        )
    }

    override fun onDestroyView() {
        // Removed before `super` so the delayed start cannot run against a destroyed view.
        startHandler.removeCallbacks(startRunnable)
        super.onDestroyView()
    }

    /**
     * Success shows its message, failure asks for a retry, and timeout reports a cancel followed
     * by a retry. Other states are ignored. Safe casts make this a no-op once the fragment is
     * detached.
     */
    override fun onLivenessResult(livenessSessionResponseState: LivenessSessionResponseState) {
        // Timeout casts to `GallazaActivity` rather than `FaceAuthenticationActivity`, so it
        // reaches any host of that broader type.
        when (livenessSessionResponseState) {
            is LivenessSessionResponseState.LivenessSessionSuccess -> {
                (activity as? FaceAuthenticationActivity)
                    ?.resultListener?.showMessage(livenessSessionResponseState.messageRes)
            }

            is LivenessSessionResponseState.LivenessSessionFailure -> {
                (activity as? FaceAuthenticationActivity)?.resultListener?.onRetry()
            }

            is LivenessSessionResponseState.LivenessSessionTimeout -> {
                (activity as? GallazaActivity)?.resultListener?.onCancel()
                (activity as? GallazaActivity)?.resultListener?.onRetry()
            }

            else -> {
                // no-op
            }
        }
    }

    /**
     * Binds to `viewLifecycleOwner`, so it must be called while the view exists. It can be reached
     * both from the ready event and from the skip-onboarding path.
     */
    private fun registerLivenessListener() {
        (activity as FaceAuthenticationActivity).resultListener?.bindLifecycle(
            viewLifecycleOwner,
            this,
        )
        // The animation is hidden even when `resultListener` is null and nothing was bound.
        loadingAnimation?.visibility = View.GONE
    }

    private fun observeReadyFlag() {
        faceAuthenticationViewModel.finishEvents.observe(
            viewLifecycleOwner,
            EventObserver { ready ->
                if (!ready) return@EventObserver
                registerLivenessListener()
            },
        )
    }

    /**
     * Overwrites `authToken` with the face-auth token so that `startTokenAuthentication` sends
     * this token.
     */
    private fun applyAuthTokenAndStart() {
        gallazaMainViewModel.gallazaSettings.apply {
            authToken = gallazaMainViewModel.gallazaSettings.faceAuthenticationInitialization.faceAuthenticationToken
        }
        startTokenAuthentication()
    }

    private fun startTokenAuthentication() {
        faceAuthenticationViewModel.fetchTokenInfo(gallazaMainViewModel.gallazaSettings.authToken) { outcome ->
            if (view == null) return@fetchTokenInfo
            // Compared with `== true`, so a null flag skips init. Init happens only when the
            // logging provider actually is a `SentryLogger`.
            if (outcome.logSentry == true) {
                (gallazaMainViewModel.loggingApiProvider as? SentryLogger)?.init(requireContext().applicationContext)
            }

            // The session starts before the device checks below, so a later gate that stops the
            // chain does so after the session was already started.
            if (faceAuthenticationViewModel.faceAuthenticationInfoStore.authMethod
                == FaceAuthenticationMethod.ACTIVE_LIVENESS
            ) {
                (activity as? FaceAuthenticationActivity)?.startSession()
            }

            if (faceAuthenticationViewModel.faceAuthenticationInfoStore.environment == EnvironmentEnum.TESTING ||
                faceAuthenticationViewModel.faceAuthenticationInfoStore.environment == EnvironmentEnum.PRODUCTION
            ) {
                val path = requireActivity().filesDir.absolutePath
                val vcam = VirtualCameraCheck.isVirtualCamera(path)
                // A negative result from the virtual-camera check raises the retake flag and ends
                // the callback; other results continue.
                if (vcam < 0) {
                    gallazaMainViewModel.retakeFlagLiveData.value = Event(true)
                    return@fetchTokenInfo
                }
            }

            if (faceAuthenticationViewModel.faceAuthenticationInfoStore.environment == EnvironmentEnum.TESTING ||
                faceAuthenticationViewModel.faceAuthenticationInfoStore.environment == EnvironmentEnum.PRODUCTION
            ) {
                // Runs only after the virtual-camera check passed, and ends the callback with the
                // same retake flag.
                if (EmulatorDetector.isEmulator()) {
                    gallazaMainViewModel.retakeFlagLiveData.value = Event(true)
                    return@fetchTokenInfo
                }
            }

            if (GallazaController.getInstance().gallazaComposableViews != null) {
                // Compared with `== false`, so a null setting lets the flow continue; only an
                // explicit false triggers the interrupt.
                if (faceAuthenticationViewModel.faceAuthenticationInfoStore.sdkFullCustomization == false) {
                    gallazaMainViewModel.interruptLiveData.value = Event(true)
                    return@fetchTokenInfo
                }
            }

            // Reached only when every gate above passed.
            gallazaMainViewModel.initialLoadingResult.value = Resource.success(null)

            if (faceAuthenticationViewModel.faceAuthenticationInfoStore.authMethod ==
                FaceAuthenticationMethod.ACTIVE_LIVENESS
            ) {
                val skipOnBoarding = gallazaMainViewModel.gallazaSettings.faceAuthenticationInitialization
                    .gallazaFaceAuthUISettings.skipOnBoardingView
                // When onboarding is skipped, the listener binds now instead of waiting for the
                // ready event.
                if (skipOnBoarding) registerLivenessListener()
            }
        }
    }

    /**
     * Created enabled, so back presses on this screen are consumed while it is registered.
     */
    class FaceAuthSplashBackCallback : OnBackPressedCallback(true) {
        @SuppressLint("LongLogTag")
        override fun handleOnBackPressed() {
            // Back presses are consumed without further action.
        }
    }
}
