/*
 * Turns the main view model's LiveData streams into fragment navigation. observeScreens registers
 * every observer on one lifecycle owner and fragment manager. Most observers map a true event to
 * an add call on FragmentNavigator and a false event to a remove call, and a few also pause or
 * resume the camera store or toggle the close button. The initial loading result drives startup:
 * LOADING adds the splash screen, and SUCCESS runs device checks, then NFC checks, then
 * routeNextStep. routeNextStep ends in the privacy policy, a session start, provider loading or a
 * false providerLoadingLiveData event, which reaches checkSplashFragments and starts navigation
 * through splashScreenHandler.
 */
package app.flow

import android.content.Context
import android.nfc.NfcManager
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import app.camera.CameraDataStateStore
import events.Event
import events.EventObserver
import app.gallaza.viewmodel.GallazaMainViewModel
import loading.InitialLoadingState
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaCallbackController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.CoreSdkInitialization.models.GallazaDeviceTypeEnum
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.api.models.CustomWaitingFragment
import com.gallaza.gallazaSdk.core.domain.models.EnvironmentEnum
import com.gallaza.gallazaSdk.core.domain.utils.DeviceType
import com.gallaza.gallazaSdk.core.domain.utils.VirtualCameraCheck
import com.gallaza.gallazaSdk.core.domain.utils.toGallazaDeviceType
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.idenfycore.networking.Resource
import com.gallaza.gallazaSdk.idenfycore.networking.Status
import com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies.PartnerInfo
import com.gallaza.gallazaSdk.garvelio.data.models.InternalManualIdentificationStatus
import com.gallaza.gallazaSdk.navigation.domain.models.NFCOptionalFlowType
import com.gallaza.gallazaSdk.nfcreading.domain.models.NFCReadingFailedRequestModel
import com.gallaza.gallazaSdk.nfcreading.domain.models.NFCReadingFailedStatus
import country.IssuingCountryState
import identification.navigation2.FragmentNavigator
import navigation.NextStepEvent
import gallaza.support.EmulatorDetector
import net.talriria.android.rootChecker.RootChecker

/**
 * splashScreenHandler defaults to a handler on the main looper, so the delayed navigation start in
 * checkSplashFragments runs on the UI thread. It is the only state this class keeps besides its
 * constructor references, and clearSplashCallbacks empties its queue.
 */
class MainScreenObservers(
    private val activity: AppCompatActivity,
    private val viewModel: GallazaMainViewModel,
    private val cameraDataStateStore: CameraDataStateStore,
    private val router: FragmentNavigator,
    private val splashScreenUseCase: FragmentNavigationCallback,
    private val splashScreenHandler: Handler = Handler(Looper.getMainLooper()),
) {

    /**
     * True shows the confirmation screen without a transition, while false removes the onboarding
     * screen rather than the confirmation.
     */
    private fun observeShowFragmentOne(lifecycleOwner: LifecycleOwner, supportFragmentManager: FragmentManager) {
        viewModel.openStepInstructions().observe(lifecycleOwner, EventObserver { if (it) router.addConfirmationNoTransition(supportFragmentManager) else router.removeOnBoarding(supportFragmentManager) } )
    }

    /**
     * Adds the camera permission screen on true and removes it on false.
     */
    private fun observeShowFragmentTwo(lifecycleOwner: LifecycleOwner, supportFragmentManager: FragmentManager) {
        viewModel.openCameraPermission().observe(lifecycleOwner, EventObserver { if (it) router.addCameraPermission(supportFragmentManager) else router.removeCameraPermission(supportFragmentManager) } )
    }

    /**
     * openConfirmation is also set to true by observeCaptureFlag when the next identification step
     * is not the ID check, so that path lands here too.
     */
    private fun observeShowFragmentThree(lifecycleOwner: LifecycleOwner, supportFragmentManager: FragmentManager) {
        viewModel.openConfirmation().observe(lifecycleOwner, EventObserver { if (it) router.addConfirmation(supportFragmentManager) else router.removeConfirmation(supportFragmentManager) } )
    }

    private fun observeNavigationFlags(lifecycleOwner: LifecycleOwner, f: FragmentManager) {
        // The document camera gets the retake state and the ID check usage. The usage is null when
        // flowDataStore is null, because the safe call short-circuits. A false openDocumentCamera
        // event removes the camera session.
        viewModel.openDocumentCamera().observe(lifecycleOwner, EventObserver { if(it) router.addDocumentsCameraSession(f, viewModel.isRetakeFlow(), viewModel.flowDataStore?.isZoomIdCheckUsed()) else router.removeDocumentsCameraSession(f) } )
        // confirmLiveData opens the same session with a trailing true, and it ignores false, so it
        // never removes the camera session.
        viewModel.confirmLiveData.observe(lifecycleOwner, EventObserver { if (it) router.addDocumentsCameraSession(f, viewModel.isRetakeFlow(), viewModel.flowDataStore?.isZoomIdCheckUsed(), true) } )
    }

    private fun observeDialogFlags(lifecycleOwner: LifecycleOwner, f: FragmentManager) {
        // Adds the face camera on true and removes it on false. statusLiveData below can only open
        // it, with an extra true argument.
        viewModel.openFaceCamera().observe(lifecycleOwner, EventObserver { if (it) router.addFaceCameraSession(f) else router.removeFaceCameraSession(f) } )
        viewModel.statusLiveData.observe(lifecycleOwner, EventObserver { if (it) router.addFaceCameraSession(f, true) } )
    }

    private fun observeSplashFlags(lifecycleOwner: LifecycleOwner, f: FragmentManager) {
        // The face result screen and the camera state move together: the camera pauses after the
        // result is added and resumes after it is removed.
        viewModel.faceRetakeLiveData.observe(lifecycleOwner, EventObserver { if (it) { router.addFaceCameraResult(f); cameraDataStateStore.pauseCamera() } else { router.removeFaceCameraResult(f); cameraDataStateStore.resumeCamera() } } )
    }

    private fun observeCameraFlow(lifecycleOwner: LifecycleOwner, f: FragmentManager) {
        // The event carries a nullable Boolean, and null does nothing. On true, an issuing country
        // state of Initial opens the identification session's initial screen, and any other state
        // opens the initial fragment. False removes the initial agreement.
        viewModel.openCountrySelection().observe(lifecycleOwner, EventObserver { if (it != null) { if (it) { if(viewModel.issuingCountryResult() == IssuingCountryState.Initial) router.addIdentificationSessionInitial(f) else router.addIdentificationInitialFragment(f) } else router.removeInitialAgreement(f) } } )
        // Makes the same Initial-state choice as openCountrySelection, passing true as the extra
        // argument, and it ignores false events.
        viewModel.mfaLiveData.observe(lifecycleOwner, EventObserver { if(it) if(viewModel.issuingCountryResult() == IssuingCountryState.Initial) router.addIdentificationSessionInitial(f, true) else router.addIdentificationInitialFragment(f, true) } )
    }

    private fun observeVerificationFlag(lifecycleOwner: LifecycleOwner, f: FragmentManager) {
        // Adds the language selection on true and removes it on false.
        viewModel.openLanguageSelection().observe(lifecycleOwner, EventObserver { if(it) router.addLanguageSelection(f) else router.removeLanguageSelection(f) })
    }

    private fun observeConsentFlag(lifecycleOwner: LifecycleOwner, f: FragmentManager) {
        // Adds the general MFA screen on true and removes it on false.
        viewModel.openMfaGeneral().observe(lifecycleOwner, EventObserver { if(it) router.addMfaGeneral(f) else router.removeMfaGeneral(f) })
    }

    private fun observeUploadFlags(lifecycleOwner: LifecycleOwner, f: FragmentManager) {
        // Suspected results and the MFA captcha screen each follow their own flag.
        // pendingNfcLiveData in observeSubmitFlag can also add the suspected results.
        viewModel.openSuspectedResults().observe(lifecycleOwner, EventObserver { if(it) router.addSuspectedResults(f) else router.removeSuspectedResults(f) })
        viewModel.openCaptcha().observe(lifecycleOwner, EventObserver { if(it) router.addMfaCaptchaMethod(f)  else router.removeMfaCaptchaMethod(f)})
    }

    private fun observeRetryFlag(lifecycleOwner: LifecycleOwner, f: FragmentManager) {
        // Only true is acted on, and it adds the NFC reading timeout screen.
        viewModel.scanFailedLiveData.observe(lifecycleOwner, EventObserver { if(it) router.addNfcReadingTimeout(f) })
    }

    private fun observeFinishFlag(lifecycleOwner: LifecycleOwner, f: FragmentManager) {
        // Two streams lead to the same success screen, and neither one removes it on false.
        viewModel.cameraFlagLiveData.observe(lifecycleOwner, EventObserver { if (it) router.addSuccessResults(f) })
        // An approved result shows the success screen before it goes back to the host.
        viewModel.documentPreviewLiveData.observe(lifecycleOwner, EventObserver { if (it) router.addSuccessResults(f) })
    }

    private fun observeBackFlag(lifecycleOwner: LifecycleOwner, f: FragmentManager) {
        // handleNfcRequirement sets this flag to true when NFC is required but missing, or when
        // the adapter is disabled. False removes the NFC-required screen.
        viewModel.retakeNfcFlowLiveData.observe(lifecycleOwner, EventObserver { if(it) router.addNfcRequired(f) else router.removeNfcRequired(f) })
    }

    private fun observeWaitingFragment(lifecycleOwner: LifecycleOwner, f: FragmentManager) {
        // Only FragmentProvided events are handled, and any other CustomWaitingFragment value is
        // ignored. The host fragment is shown whether or not the in-process handler is set. When
        // the handler is set, the session store reset, face capture setup and result wiring run
        // first.
        viewModel.customWaitingFragment().observe(lifecycleOwner, EventObserver { if (it is CustomWaitingFragment.FragmentProvided) {
            if (GallazaCallbackController.gallazaInProcessGarveLioHandler != null) {
                // Throws ClassCastException if the activity is not an GallazaMainActivity.
                with(activity as GallazaMainActivity)
                {
                    // The store is reset before the face capture handler runs, so the capture
                    // starts from an empty session state.
                    sessionStore.reset()
                    faceCaptureHandler.execute()
                    // The result is acted on here, not on the results screen, once the host
                    // continues the flow.
                    AuthResultPresenter(this, getFaceViewModelFor(), viewModel).execute()
                    // Registers the continue-flow observer after the presenter, and both of them
                    // use the same face view model lookup.
                    ContinueFlowController(viewModel, getFaceViewModelFor()).observeContinueFlow()
                } } ; router.showAuthenticationFragment(f, it.fragment) } })
    }

    private fun observeResultFlags(lifecycleOwner: LifecycleOwner, f: FragmentManager) {
        // True adds the provider login on top of the current screen, and false removes the
        // provider login.
        viewModel.retakeLiveData.observe(lifecycleOwner, EventObserver { if (it) router.addProviderLoginOnTop(f) else router.removeProviderLogin(f) })
        // Adds the document photo result on true and removes it on false. observeDeviceCheck
        // drives the same screen and also pauses or resumes the camera.
        viewModel.documentCameraVisibleLiveData.observe(lifecycleOwner, EventObserver { if (it) router.addDocumentPhotoResult(f) else router.removeDocumentPhotoResult(f) })
    }

    private fun observeCaptureFlag(lifecycleOwner: LifecycleOwner, f: FragmentManager) {
        // Only true is acted on, and it adds the animated document selection.
        viewModel.openDocumentSelection().observe(lifecycleOwner, EventObserver { if(it) router.addDocumentSelectionAnimated(f) })
        // Once the document type is set, the identification flow starts: with the ID check, or with the steps overview.
        viewModel.identificationStepEvent().observe(lifecycleOwner, EventObserver { viewModel.nfcLoadingLiveData.value = Event(true); if (it is NextStepEvent.StartZoomIdCheck) (activity as GallazaMainActivity).zoomIdCheckUseCaseProvider.zoomIdCheckController.startZoomIdCheck(it.parent) else viewModel.openConfirmation().value = Event(true) })
    }

    private fun observeRecordFlag(lifecycleOwner: LifecycleOwner, f: FragmentManager) {
        // True adds the questionnaire, which is the same screen openQuestionnaire adds in
        // observeHomeFlag.
        viewModel.pendingUploadLiveData.observe(lifecycleOwner, EventObserver { if(it) router.addQuestionnaire(f) })
    }

    private fun observeRetakeFlags(lifecycleOwner: LifecycleOwner, f: FragmentManager) {
        // True adds NFC reading, and false removes the NFC-required screen rather than the reading
        // screen.
        viewModel.openAdditionalSteps().observe(lifecycleOwner, EventObserver { if(it) router.addNfcReading(f) else router.removeNfcRequired(f) })
        // Only true is acted on, and it removes the MFA method selection.
        viewModel.cameraRecoveryLiveData.observe(lifecycleOwner, EventObserver { if(it) router.removeMfaMethodSelection(f) })
        // Adds the MFA method selection on true and removes it on false.
        viewModel.openMfaResponseCode().observe(lifecycleOwner, EventObserver { if(it) router.addMfaMethodSelection(f) else router.removeMfaMethodSelection(f) })
    }

    private fun observeSplashRetry(lifecycleOwner: LifecycleOwner, f: FragmentManager) {
        // A false event is how routeNextStep hands control back: checkSplashFragments then decides
        // whether to start navigation.
        viewModel.providerLoadingLiveData.observe(lifecycleOwner, EventObserver { if (it) router.addProviderSelection(f) else checkSplashFragments(f) })
        // Adds the provider login on true and removes it on false.
        viewModel.openProviderLogin().observe(lifecycleOwner, EventObserver { if (it) router.addProviderLogin(f) else router.removeProviderLogin(f) })
    }

    private fun observeHomeFlag(lifecycleOwner: LifecycleOwner, f: FragmentManager) {
        viewModel.openQuestionnaire().observe(lifecycleOwner, EventObserver { if(it) router.addQuestionnaire(f) })
        // A started session that needs the questionnaire loads it; the flow then goes on from the splash or privacy screen.
        viewModel.sessionStarted().observe(lifecycleOwner, EventObserver { if(it) viewModel.fetchQuestionnaire() })
    }

    private fun observeSubmitFlag(lifecycleOwner: LifecycleOwner, f: FragmentManager) {
        // True adds the suspected results screen, and false is ignored.
        viewModel.pendingNfcLiveData.observe(lifecycleOwner, EventObserver { if(it) router.addSuspectedResults(f) })
    }

    private fun observeToggleFlag(lifecycleOwner: LifecycleOwner, f: FragmentManager) {
        // Adds the upload photo screen on true and removes it on false.
        viewModel.uploadFlagLiveData.observe(lifecycleOwner, EventObserver { if(it) router.addUploadPhoto(f) else router.removeUploadPhoto(f) })
    }

    private fun observeMenuFlag(lifecycleOwner: LifecycleOwner, f: FragmentManager) {
        // True adds the additional support screen, and false is ignored.
        viewModel.faceSubmitLiveData.observe(lifecycleOwner, EventObserver { if(it) router.addAdditionalSupport(f) })
    }

    private fun observeNfcFlags(lifecycleOwner: LifecycleOwner, f: FragmentManager) {
        // Several streams in this method lead to the authentication screen, and each one differs
        // only in how it is added or shown.
        viewModel.openGarveLio().observe(lifecycleOwner, EventObserver { if(it) router.addAuthentication(f)})
        // A retake's cancelled capture, or a retake that needed only the login, goes back to the results.
        viewModel.openRetakeOverview().observe(lifecycleOwner, EventObserver { if(it) router.addAuthentication(f)})
        viewModel.openRetakeOnlyLoginFinished().observe(lifecycleOwner, EventObserver { if(it) router.addAuthentication(f)})
        // A null event does nothing, and when flowDataStore is null, ID check usage counts as
        // false. On true, the authentication screen is ensured and documentVisibility is cleared
        // afterwards. On false, it is removed.
        viewModel.documentLiveData.observe(lifecycleOwner, EventObserver { val isZoomIdCheckUsed = viewModel.flowDataStore?.isZoomIdCheckUsed() ?: false; if (it != null) { if (it) { router.ensureAuthentication(f, isZoomIdCheckUsed); viewModel.documentVisibility = false } else { router.removeAuthentication(f) } } } )
        // Each of these three shows authentication with its own presentation and ignores false.
        viewModel.questionnaireFlagLiveData.observe(lifecycleOwner, EventObserver { if(it) router.showAuthenticationPending(f) })
        viewModel.faceCaptureLiveData.observe(lifecycleOwner, EventObserver { if(it) router.showAuthenticationAnimated(f) })
        viewModel.authenticationLiveData.observe(lifecycleOwner, EventObserver { if(it) router.showAuthenticationWithTransition(f)})
    }

    private fun observeDeviceCheck(lifecycleOwner: LifecycleOwner, f: FragmentManager) {
        // The camera is paused while the captured photo's review is on top and resumed on removal.
        viewModel.authenticationRequestLiveData.observe(lifecycleOwner, EventObserver { if (it) { router.addDocumentPhotoResult(f) ; cameraDataStateStore.pauseCamera() } else { router.removeDocumentPhotoResult(f) ; cameraDataStateStore.resumeCamera() } } )
    }

    private fun observeSplashScreenClose(lifecycleOwner: LifecycleOwner, f: FragmentManager) {
        // routeNextStep sets this to true when the privacy policy still has to be accepted. False
        // removes the screen.
        viewModel.openPrivacyPolicy().observe(lifecycleOwner, EventObserver{ if(it) router.addPrivacyPolicy(f) else router.removePrivacyPolicy(f) } )
    }

    /**
     * Registers all view model observers that drive [FragmentNavigator].
     */
    fun observeScreens(lifecycleOwner: LifecycleOwner, supportFragmentManager: FragmentManager) {
        // All observers go on the same owner, so each one stops when that owner's lifecycle is
        // destroyed. observeLoadingStatus, observeStartup and observeActivityReady take only the
        // owner.
        observeNavigationFlags(lifecycleOwner, supportFragmentManager)
        observeDeviceCheck(lifecycleOwner, supportFragmentManager)
        observeNfcFlags(lifecycleOwner, supportFragmentManager)
        observeSubmitFlag(lifecycleOwner, supportFragmentManager)
        observeHomeFlag(lifecycleOwner, supportFragmentManager)
        observeShowFragmentTwo(lifecycleOwner, supportFragmentManager)
        observeMenuFlag(lifecycleOwner, supportFragmentManager)
        observeCameraFlow(lifecycleOwner, supportFragmentManager)
        observeRecordFlag(lifecycleOwner, supportFragmentManager)
        observeCaptureFlag(lifecycleOwner, supportFragmentManager)
        observeResultFlags(lifecycleOwner, supportFragmentManager)
        observeShowFragmentThree(lifecycleOwner, supportFragmentManager)
        observeShowFragmentOne(lifecycleOwner, supportFragmentManager)
        observeVerificationFlag(lifecycleOwner, supportFragmentManager)
        observeRetakeFlags(lifecycleOwner, supportFragmentManager)
        // The initial loading observer is registered here, after the navigation observers above
        // it, and the splash and startup routing depends on it.
        observeLoadingStatus(lifecycleOwner)
        observeToggleFlag(lifecycleOwner, supportFragmentManager)
        observeSplashFlags(lifecycleOwner, supportFragmentManager)
        observeDialogFlags(lifecycleOwner, supportFragmentManager)
        observeStartup(lifecycleOwner)
        observeActivityReady(lifecycleOwner)
        observeWaitingFragment(lifecycleOwner, supportFragmentManager)
        observeSplashRetry(lifecycleOwner, supportFragmentManager)
        observeRetryFlag(lifecycleOwner, supportFragmentManager)
        observeFinishFlag(lifecycleOwner, supportFragmentManager)
        observeBackFlag(lifecycleOwner, supportFragmentManager)
        observeConsentFlag(lifecycleOwner, supportFragmentManager)
        observeUploadFlags(lifecycleOwner, supportFragmentManager)
        observeSplashScreenClose(lifecycleOwner, supportFragmentManager)
    }

    /**
     * Cleans all messages and callbacks currently queued in [splashScreenHandler].
     */
    fun clearSplashCallbacks() = splashScreenHandler.removeCallbacksAndMessages(null)

    /**
     * Observes the Resource directly rather than through EventObserver. A null value returns early
     * without navigating.
     */
    private fun observeLoadingStatus(lifecycleOwner: LifecycleOwner) {
        viewModel.initialLoadingResult.observe(lifecycleOwner) {
            if (it == null) return@observe
            when (it.status) {
                Status.SUCCESS -> handlePartnerInfoResource(it)
                // LOADING shows the splash screen (kept when it is there already), which SUCCESS
                // then navigates on from. Statuses other than SUCCESS and LOADING are ignored.
                Status.LOADING -> router.addSplashScreen(activity.supportFragmentManager)
                else -> { }
            } }
    }

    /**
     * On true, the close button is set to VISIBLE. On false, it is set to GONE, so it also gives
     * up its layout space.
     */
    private fun observeStartup(lifecycleOwner: LifecycleOwner) {
        // Assumes the lifecycle owner is an GallazaMainActivity. A null closeButton is left
        // untouched.
        viewModel.progressLiveData.observe(lifecycleOwner, EventObserver { if (it) (lifecycleOwner as GallazaMainActivity).getCloseButton()?.visibility = View.VISIBLE else (lifecycleOwner as GallazaMainActivity).getCloseButton()?.visibility = View.GONE })
    }

    private fun observeActivityReady(lifecycleOwner: LifecycleOwner) {
        // Only true is acted on. observeCaptureFlag sets this stream before it branches on the
        // next step.
        viewModel.nfcLoadingLiveData.observe(lifecycleOwner, EventObserver { if(it) viewModel.proceedFlow() } )
    }

    /**
     * After the engine and camera setup, checks run in a fixed order: root, virtual camera,
     * emulator, then customization. The first failure sets its flag and returns, so later checks
     * and NFC handling are skipped. For example, any environment other than TESTING or PRODUCTION
     * skips the three device checks.
     */
    private fun handlePartnerInfoResource(it: Resource<InitialLoadingState>) {
        // This runs before the device checks, so showCameraSession is called even when a check
        // then stops the flow. The liveness engine is set up only while its internal logger can be
        // created.
        with(activity as GallazaMainActivity) { if (sessionStore.obtainFaceTecPresence() != null) faceCaptureHandler.execute(); showCameraSession(); }
        // Rooted devices, virtual cameras and emulators are blocked in testing and production environments.
        if (it.data?.partnerInfo?.environment == EnvironmentEnum.TESTING || it.data?.partnerInfo?.environment == EnvironmentEnum.PRODUCTION) { if (isDeviceRooted()) { viewModel.retakeFlagLiveData.value = Event(true); return } }
        // isVirtualCameraAbsent returns true both on a negative check result and when the check
        // throws, so either case stops the flow here.
        if (it.data?.partnerInfo?.environment == EnvironmentEnum.TESTING || it.data?.partnerInfo?.environment == EnvironmentEnum.PRODUCTION) { if (isVirtualCameraAbsent()) { viewModel.retakeFlagLiveData.value = Event(true); return } }
        if (it.data?.partnerInfo?.environment == EnvironmentEnum.TESTING || it.data?.partnerInfo?.environment == EnvironmentEnum.PRODUCTION) { if (EmulatorDetector.isEmulator()) { viewModel.retakeFlagLiveData.value = Event(true); return } }
        // Stops only when composable views are set and isSdkFullCustomization is exactly false.
        // With no partner info, the let yields null, which is not equal to false, so the flow goes
        // on.
        if (GallazaController.getInstance().gallazaComposableViews != null) if(it.data?.partnerInfo?.let { partner -> partner.isSdkFullCustomization } == false) { viewModel.interruptLiveData.value = Event(true); return }
        it.data?.partnerInfo?.checkExternalCapture
        // Reached only when no check returned early. It passes partner info on, even when that is
        // null.
        handleNfcRequirement(it.data?.partnerInfo)
    }

    /**
     * When neither flag is true, including when data is null, the flow goes straight to
     * routeNextStep. Inside the branch, data is non-null because a true comparison needs it. A
     * missing NfcManager and a missing default adapter both count as no adapter.
     */
    private fun handleNfcRequirement(data: PartnerInfo?) {
        if ((data?.nfcRequired == true) || (data?.nfcOptional == true)) {
            val adapter = (activity.getSystemService(Context.NFC_SERVICE) as NfcManager?)?.defaultAdapter
            if (adapter == null) {
                // isPartnerSecure is checked before nfcOptional. A secure partner with no adapter
                // therefore continues in trusted-service mode even when NFC is required.
                if (data.isPartnerSecure) {
                    // Throws if flowDataStore is null.
                    viewModel.flowDataStore!!.nfcOptionalFlowType = NFCOptionalFlowType.TRUSTED_SERVICE
                    routeNextStep(data)
                } else if (data.nfcOptional) {
                    reportNfcFailure()
                    routeNextStep(data)
                } else {
                    // NFC is required, there is no adapter and the partner is not secure, so the
                    // flow stops here and posts retakeNfcFlowLiveData, which observeBackFlag turns
                    // into the NFC-required screen.
                    viewModel.retakeNfcFlowLiveData.value = Event(true)
                }
            } else if (!adapter.isEnabled) {
                // A present but disabled adapter shows the NFC-required screen whether NFC was
                // required or optional.
                viewModel.retakeNfcFlowLiveData.value = Event(true)
            } else {
                routeNextStep(data)
            }
        } else {
            routeNextStep(data) } }

    /**
     * Builds a new RootChecker on each call, and the activity is the context it checks with.
     */
    private fun isDeviceRooted(): Boolean = RootChecker(activity).isRooted()

    private fun routeNextStep(data: PartnerInfo?) {
        // Reads the identification result fresh on each call. The two branches below use it to
        // require an inactive manual identification and no automatic or manual suspicion.
        val state = viewModel.diProvider.provideIdentificationComponent().provideIdentificationResultStore().getResult()
        // When personalisation is null, the privacy policy step is skipped. A shown privacy policy
        // returns before the questionnaire and provider checks.
        data?.personalisation?.let { personalisation ->
            if (personalisation.showPrivacyPolicy && !viewModel.gallazaInternalSettings.isPrivacyPolicyAccepted())
                // MOBILE_APP always shows it. MOBILE_SDK shows it unless
                // skipInternalPrivacyPolicyView is exactly true, so null does not skip.
                // openPrivacyPolicy is routed to addPrivacyPolicy.
                if ((DeviceType.toGallazaDeviceType() == GallazaDeviceTypeEnum.MOBILE_APP) ||
                    (DeviceType.toGallazaDeviceType() == GallazaDeviceTypeEnum.MOBILE_SDK && viewModel.gallazaSettings.gallazaUISettingsV2.skipInternalPrivacyPolicyView != true)) { viewModel.openPrivacyPolicy().value = Event(true); return } }

        // The questionnaire comes first. For example, with both isQuestionnaireRequired and
        // providerSelectionRequired true and a clean state, only startSession runs. The empty
        // callback means nothing here waits on its completion.
        if (data?.isQuestionnaireRequired == true && state.manualIdentificationStatus == InternalManualIdentificationStatus.INACTIVE && !state.suspectedIdentificationStatus.autoSuspected && !state.suspectedIdentificationStatus.manualSuspected) {
            viewModel.startSession(callback = { })
        } else if (data?.providerSelectionRequired == true && state.manualIdentificationStatus == InternalManualIdentificationStatus.INACTIVE && !state.suspectedIdentificationStatus.autoSuspected && !state.suspectedIdentificationStatus.manualSuspected) {
            // Providers load only when the questionnaire branch did not apply and the same state
            // conditions hold.
            viewModel.loadProviders()
        } else {
            // Any other case, including null partner info or a suspected state, sets
            // providerLoadingLiveData to false, which observeSplashRetry turns into
            // checkSplashFragments.
            viewModel.providerLoadingLiveData.value = Event(false) } }

    /**
     * Returns true when VirtualCameraCheck yields a negative value for the app's files directory.
     * It also returns true after logging when the check throws, using an empty message when the
     * exception has none.
     */
    private fun isVirtualCameraAbsent(): Boolean = try {
        VirtualCameraCheck.isVirtualCamera(activity.filesDir.absolutePath) < 0
    }
    catch (e: Exception) { viewModel.internalLoggingHandler.logEvent(GallazaLoggingTypeEnum.ERROREVENT.tag, e.message ?: "") ; true }

    private fun reportNfcFailure() {
        // The failure is reported with the session auth token before the flow type is switched to
        // NFC_OFF. The store access throws if flowDataStore is null.
        viewModel.setNFCReadingFailedUseCase.sendFailedRequest(NFCReadingFailedRequestModel(viewModel.gallazaSettings.authToken, NFCReadingFailedStatus.ReadingFailed.rawValue), false)
        viewModel.flowDataStore!!.nfcOptionalFlowType = NFCOptionalFlowType.NFC_OFF }

    // Continues navigation once a splash, NFC-required or privacy policy screen is shown; waits 400 ms unless it is the NFC one.
    private fun checkSplashFragments(supportFragmentManager: FragmentManager) {
        // The lookups go by these tag strings, so they have to match the tags the router adds the
        // fragments with.
        val splashFragment = supportFragmentManager.findFragmentByTag("SplashScreenFragment")
        val nfcRequiredFragment = supportFragmentManager.findFragmentByTag("NFCRequiredFragment")
        val privacyPolicyFragment = supportFragmentManager.findFragmentByTag("PrivacyPolicyFragment")

        // When none of the three fragments is present, nothing is started and nothing is retried.
        // For example, when only the splash is present, startNavigation runs 400 ms later through
        // splashScreenHandler unless clearSplashCallbacks removes it first.
        if (splashFragment != null || nfcRequiredFragment != null || privacyPolicyFragment != null) {
            if (nfcRequiredFragment != null) splashScreenUseCase.startNavigation(supportFragmentManager)
            else splashScreenHandler.postDelayed({ if (splashFragment != null || privacyPolicyFragment != null) splashScreenUseCase.startNavigation(supportFragmentManager) }, 400) } }

}
