/*
 * Runs the face authentication screen. On creation it starts the SDK session, applies the locale,
 * builds a liveness presenter, registers observers and then runs three startup commands. Events
 * from mainViewModel and from the face authentication view model drive the screen: each one
 * becomes a fragment change through one FragmentNavigator, a camera pause or resume, or the error
 * dialog. The view model, the use cases and the Retrofit service they share are built on first
 * access during onCreate. The device and composable-view warnings both end in showMessage, which
 * logs the text, records a FAILED result and delivers it.
 */
package com.gallaza.gallazaSdk.faceauthentication.view

import settings.InternalSettings
import app.view.setClickListener
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.faceauth.LivenessCheckPresenter
import app.ids.ExtraResourceIds
import app.ids.IdRes
import app.ids.LayoutRes
import app.ids.ResourceIds
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.api.response.FaceAuthenticationResult
import com.gallaza.gallazaSdk.api.response.FaceAuthenticationStatus
import com.gallaza.gallazaSdk.core.presentation.view.GallazaActivity
import com.gallaza.gallazaSdk.faceauthentication.domain.models.FaceAuthenticationMethod
import com.gallaza.gallazaSdk.idenfycore.networking.Resource
import com.gallaza.gallazaSdk.idenfycore.networking.Status
import gallaza.ui.CounterTextFormatter
import navigation.FragmentNavigator
import events.Event
import events.EventObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import api.ApiService
import app.faceauth.CallbacksDeliveryUseCase
import app.faceauth.CancelFaceAuthenticationUseCase
import app.faceauth.CancelFaceAuthenticationUseCaseImpl
import app.faceauth.CloseAppDialogCommand
import app.faceauth.DeviceInfoRepositoryImpl
import app.faceauth.FaceMatchingUseCase
import app.faceauth.FaceMatchingUseCaseImpl
import app.flow.Command
import app.flow.LifecycleRegistrar
import app.flow.LivenessCheckCommand
import app.flow.LivenessResultObserver
import app.flow.LocaleConfigurator
import app.flow.StartupStep
import app.liveness2.FaceAuthenticationAction
import app.liveness2.LivenessAction
import com.gallaza.gallazaSdk.networking.domain.utils.factories.RetrofitFactoryKotlin
import com.gallaza.gallazaSdk.networking.domain.utils.factories.RetrofitFactoryKotlinOptional
import faceauth.FaceAuthResultHolder
import gallaza.faceauth.viewmodel.FaceAuthViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable
import loading.InitialLoadingState

internal class FaceAuthenticationActivity : GallazaActivity() {

    /**
     * The single error dialog, null until showErrorDialog first builds it. The showing check there
     * stops a second dialog from stacking on the first, and both the close button and onDestroy
     * dismiss it.
     */
    private var alertDialog: AlertDialog? = null

    // --- Face authentication's own pieces, built on first use once the session has started ---

    private val faceAuthApiService: ApiService by lazy {
        // One service per activity instance, shared by the view model, its device info repository,
        // face matching and cancelling.
        RetrofitFactoryKotlin.makeRetrofitService(mainViewModel.gallazaSettings, ApiService::class.java)
    }

    /** The face authentication's view model, kept in the activity's store for its screens. */
    val onboardingConfig: FaceAuthViewModel by lazy {
        // The factory runs only when the activity's ViewModelStore has no FaceAuthViewModel yet.
        // After a configuration change the old instance comes back, with the service, holder and
        // disposables it was first built with, and this block is skipped.
        val factory = viewModelFactory {
            initializer {
                FaceAuthViewModel(
                    faceAuthApiService,
                    RetrofitFactoryKotlinOptional.makeRetrofitService(mainViewModel.gallazaSettings),
                    mainViewModel.diProvider.provideSchedulers(),
                    mainViewModel.gallazaSettings,
                    mainViewModel.internalLoggingHandler,
                    mainViewModel.diProvider.authenticationFaceScanProcessor(),
                    mainViewModel.diProvider.provideFaceAuthenticationInfoStore(),
                    FaceAuthResultHolder(),
                    DeviceInfoRepositoryImpl(faceAuthApiService, mainViewModel.internalLoggingHandler),
                    CompositeDisposable()
                )
            }
        }
        ViewModelProvider(this, factory)[FaceAuthViewModel::class.java]
    }

    /** Face matching's request, with the session's token as bearer token. */
    val customViewsProvider: FaceMatchingUseCase by lazy {
        // Building this also builds faceAuthApiService if nothing has touched it yet.
        FaceMatchingUseCaseImpl(faceAuthApiService, mainViewModel.diProvider.provideUserDetailsStore())
    }

    /** Cancels the face authentication on the backend. */
    val sessionTimer: CancelFaceAuthenticationUseCase by lazy { CancelFaceAuthenticationUseCaseImpl(faceAuthApiService) }

    /** Hands the face authentication's result to the host and finishes. */
    val callbacksDeliveryUseCase: CallbacksDeliveryUseCase by lazy {
        // Accessing this builds onboardingConfig and sessionTimer too. It gets the view model's
        // callback status store, which showMessage writes into before calling deliverResult.
        CallbacksDeliveryUseCase(
            this,
            mainViewModel.gallazaSettings,
            mainViewModel.diProvider.provideSchedulers(),
            CompositeDisposable(),
            onboardingConfig.storeFaceAuthenticationCallbackStatusImpl,
            sessionTimer
        )
    }

    /** The identification's result delivery, which the session start takes. */
    private val cameraPresenter by lazy { app.callbacks.CallbacksDeliveryUseCase(this) }

    /** The close button's and back's question whether to cancel. */
    val eventHandler: Command by lazy { CloseAppDialogCommand(this) }

    /**
     * lifecycleObserver, requestSender and screenState are each run once at the end of onCreate,
     * in that order.
     */
    private val lifecycleObserver: StartupStep by lazy { LifecycleRegistrar(mainViewModel) }

    /**
     * Gets the same onboardingConfig instance that the observers below listen to.
     */
    private val requestSender: LivenessAction by lazy { FaceAuthenticationAction(this, mainViewModel, onboardingConfig, sessionStore) }

    private val screenState: LivenessCheckCommand by lazy { LivenessResultObserver(this, mainViewModel, this) }

    /** Starts the liveness engine, for active liveness. */
    fun startSession() = faceCaptureHandler.execute()

    /** A device the session may not run on (a virtual camera, an emulator) ends the face authentication as failed. */
    private fun observeTimeout(activity: FaceAuthenticationActivity) {
        // Only a true value acts; showMessage logs the text and fails the flow, and nothing here
        // shows it on screen.
        mainViewModel.retakeFlagLiveData.observe(activity, EventObserver { if (it) showMessage("face authentication is not allowed on this device") })
    }

    /** So do composable views that the partner does not allow. */
    private fun observeCustomViewsWarning(activity: FaceAuthenticationActivity) {
        // Same route as observeTimeout: only a true value ends the flow, with this text in the
        // error log.
        mainViewModel.interruptLiveData.observe(activity, EventObserver { if (it) showMessage("composable views are not allowed for this partner") })
    }

    /**
     * Created with the activity, not lazily. Every fragment change below goes through it with
     * supportFragmentManager.
     */
    private val fragmentNavigator: FragmentNavigator = FragmentNavigator()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutRes.faceAuthenticationActivity)
        // cameraPresenter is the app.callbacks class, named in full because the imported
        // CallbacksDeliveryUseCase is a different one. It is evaluated here as an argument, so it
        // is built before the session starts. isSavedInstance is always false, whatever
        // savedInstanceState holds.
        mainViewModel.startGallazaSession(
            gallazaSettings = GallazaController.getInstance().settings,
            gallazaInternalSettings = InternalSettings(),
            isSavedInstance = false,
            callbacksDeliveryUseCase = cameraPresenter
        )
        // The locale comes from the same controller settings just passed to the session.
        LocaleConfigurator(this).applyLocale(GallazaController.getInstance().settings)
        // The first call creates the presenter. The call repeated on a SUCCESS loading result is
        // then a no-op.
        initFaceAuthFragment()
        // These observers are bound to this activity's lifecycle, so a value set before the
        // activity starts is delivered once it does.
        observeViewModel()
        observeErrorDialog()
        observeTimeout(activity = this)
        observeCustomViewsWarning(activity = this)
        // The startup commands run only after every observer is registered, so any event they
        // raise already has a listener.
        lifecycleObserver.execute()
        requestSender.execute()
        screenState.execute()
    }

    private fun observeErrorDialog() {
        // A true value opens the error dialog; false is ignored.
        onboardingConfig.skipOnboardingEvents.observe(
            this,
            EventObserver { shouldShowMsg: Boolean ->
                if (shouldShowMsg) {
                    showErrorDialog()
                }
            }
        )
    }

    private fun observeViewModel() {
        // Not wrapped in EventObserver, so every emitted Resource reaches handleFaceAuthResource,
        // which drops null itself.
        mainViewModel.initialLoadingResult.observe(this) { resource: Resource<InitialLoadingState>? ->
            handleFaceAuthResource(
                this@FaceAuthenticationActivity,
                resource
            )
        }

        onboardingConfig.onboardingEvents.observe(
            this,
            EventObserver { mt: Boolean ->
                if (mt) {
                    fragmentNavigator.showFaceAuthenticationFragment(
                        supportFragmentManager
                    )
                }
            }
        )

        onboardingConfig.resultEvents.observe(
            this,
            EventObserver { mt: Boolean ->
                if (mt) {
                    fragmentNavigator.showFaceResultsFragment(
                        supportFragmentManager
                    )
                }
            }
        )

        // Every error is passed on whole; handleFailure decides what to do with it, given this
        // activity.
        onboardingConfig.errorEvents.observe(
            this,
            EventObserver { response: Throwable ->
                onboardingConfig.handleFailure(
                    activity = this@FaceAuthenticationActivity,
                    response
                )
            }
        )

        // The Boolean is ignored: any loadingEvents value, true or false, opens language
        // selection.
        onboardingConfig.loadingEvents.observe(
            this,
            EventObserver { _: Boolean ->
                fragmentNavigator.showLanguageSelectionFragment(supportFragmentManager)
            }
        )

        // Any progressEvents value opens the camera. Both the error dialog's close button and a
        // skipped face matching onboarding fire it.
        onboardingConfig.progressEvents.observe(
            this,
            EventObserver { _: Boolean ->
                fragmentNavigator.showFaceCameraFragment(supportFragmentManager)
            }
        )

        // Both values act: true shows the permission screen, false removes it.
        mainViewModel.openCameraPermission().observe(
            this,
            EventObserver { cameraResult: Boolean ->
                if (cameraResult) {
                    fragmentNavigator.showCameraPermissionFragment(
                        supportFragmentManager = supportFragmentManager
                    )
                } else {
                    fragmentNavigator.hideCameraPermissionFragment(
                        supportFragmentManager = supportFragmentManager
                    )
                }
            }
        )

        // The camera is paused while the IxsaVan fragment is shown and resumed when it is hidden.
        // The camera calls are paired with the fragment changes.
        onboardingConfig.redirectEvents.observe(
            this,
            EventObserver { mt: Boolean ->
                if (mt) {
                    fragmentNavigator.showIxsaVanFragment(supportFragmentManager)
                    cameraDataStateStore.pauseCamera()
                } else {
                    fragmentNavigator.hideIxsaVanFragment(supportFragmentManager)
                    cameraDataStateStore.resumeCamera()
                }
            }
        )
    }

    private fun showErrorDialog() {
        // Returns early while a dialog is up, so repeated true values show one dialog, not a
        // stack.
        if (alertDialog != null && alertDialog?.isShowing() == true) {
            return
        }

        val builder = AlertDialog.Builder(this, ExtraResourceIds.dialogTheme)

        val inflater: LayoutInflater = layoutInflater
        // Inflated with no parent; the builder attaches it below as the dialog's view.
        val layout: View = inflater.inflate(LayoutRes.errorDialog, null)

        val title = layout.findViewById<TextView>(IdRes.dialogTitle)
        val message = layout.findViewById<TextView>(IdRes.dialogMessage)
        val closeSdk = layout.findViewById<AppCompatImageView>(IdRes.dialogClose)
        title.visibility = View.VISIBLE
        message.visibility = View.VISIBLE
        closeSdk.visibility = View.VISIBLE
        // The title is built by CounterTextFormatter from mainViewModel; the message is a fixed
        // string resource.
        title.setText(CounterTextFormatter.buildStatusText(this, mainViewModel))
        message.setText(getString(ResourceIds.errorDialogMessage))

        closeSdk.setClickListener {
            if (alertDialog != null) {
                alertDialog?.dismiss()
            }

            // For ACTIVE_LIVENESS the flow is signalled through finishEvents. For FACE_MATCHING, a
            // null method or any other method, progressEvents reopens the camera fragment through
            // its observer.
            if (onboardingConfig.faceAuthenticationInfoStore.authMethod === FaceAuthenticationMethod.ACTIVE_LIVENESS) {
                onboardingConfig.finishEvents.setValue(Event(true))
            } else {
                onboardingConfig.progressEvents.setValue(Event(true))
            }
        }

        builder.setView(layout)
        alertDialog = builder.create()
        if (alertDialog != null) {
            // Back presses and taps outside do not dismiss it, which leaves the close icon as the
            // only way out.
            alertDialog?.setCancelable(false)
        }
        alertDialog?.show()
    }

    private fun handleFaceAuthResource(activity: FaceAuthenticationActivity, resource: Resource<InitialLoadingState>?) {
        // A null Resource is ignored. Statuses other than SUCCESS and LOADING fall through and do
        // nothing.
        if (resource == null) return

        if (resource.status === Status.SUCCESS) {
            initFaceAuthFragment()
            // For example, FACE_MATCHING with skipOnBoardingView true fires progressEvents and
            // opens the camera. ACTIVE_LIVENESS with the same flag returns without any navigation.
            // With the flag false, both methods open onboarding, as does a null method.
            when (onboardingConfig.faceAuthenticationInfoStore.authMethod) {
                FaceAuthenticationMethod.ACTIVE_LIVENESS -> {
                    if (activity.mainViewModel.gallazaSettings.faceAuthenticationInitialization
                            .gallazaFaceAuthUISettings.skipOnBoardingView) {
                        return
                    }

                    activity.onboardingConfig.onboardingEvents.setValue(
                        Event(true)
                    )
                }

                FaceAuthenticationMethod.FACE_MATCHING -> {
                    if (activity.mainViewModel.gallazaSettings.faceAuthenticationInitialization
                            .gallazaFaceAuthUISettings.skipOnBoardingView) {
                        activity.onboardingConfig.progressEvents.setValue(Event(true))
                    } else {
                        activity.onboardingConfig.onboardingEvents.setValue(Event(true))
                    }
                }

                null -> {
                    activity.onboardingConfig.onboardingEvents.setValue(
                        Event(true)
                    )
                }

                else -> {}
            }
        } else if (resource.status === Status.LOADING) {
            // While the Resource is LOADING, the splash screen is shown.
            activity.fragmentNavigator.showSplashScreenFragment(activity.supportFragmentManager)
        }
    }

    private fun initFaceAuthFragment() {
        // The presenter is created only once per activity.
        if (resultListener != null) return

        // Wires the liveness session store, both view models and the face scan processor together.
        val faceAuthPresenter = LivenessCheckPresenter(
            activity = this@FaceAuthenticationActivity,
            livenessesViewModel = sessionStore,
            gallazaMainViewModel = mainViewModel,
            faceAuthenticationViewModel = onboardingConfig,
            handleZoomSDKCallbackUseCase = mainViewModel.diProvider.authenticationFaceScanProcessor(),
            layoutInflater = layoutInflater
        )

        // Setting resultListener is what makes every later call return at the guard.
        resultListener = faceAuthPresenter
    }

    override fun showMessage(message: String) {
        // Logged under the ERROREVENT tag with a Throwable carrying the same text.
        mainViewModel.internalLoggingHandler.logEvent(GallazaLoggingTypeEnum.ERROREVENT.tag, message, Throwable(message))
        // Written to the store that callbacksDeliveryUseCase was given, then delivered.
        onboardingConfig.storeFaceAuthenticationCallbackStatusImpl.result = FaceAuthenticationResult(FaceAuthenticationStatus.FAILED)
        callbacksDeliveryUseCase.deliverResult()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A dialog still attached when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (alertDialog != null) {
            alertDialog?.dismiss()
        }
    }
}
