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
import navigation.GallazaFragmentNavigator
import events.Event
import events.EventObserver

internal class FaceAuthenticationActivity : GallazaActivity() {

    private var alertDialog: AlertDialog? = null

    private val progressOverlay: GallazaFragmentNavigator = GallazaFragmentNavigator()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutRes.faceAuthenticationActivity)
        mainViewModel.startGallazaSession(
            settings = GallazaController.getInstance().settings,
            internalSettings = InternalSettings(),
            showWelcomeScreen = false,
            widgetManager = cameraPresenter
        )
        // The presenter is set before the session result can arrive, so the SUCCESS handler finds
        // the result listener already in place.
        initFaceAuthFragment()
        observeViewModel()
        observeErrorDialog()
        observeTimeout(activity = this)
        observeCustomViewsWarning(activity = this)
        lifecycleObserver.execute()
        requestSender.execute()
        screenState.execute()
    }

    private fun observeErrorDialog() {
        // Only a true value opens the error dialog. A false value is consumed without effect.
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
        mainViewModel.initialLoadingResultLiveData.observe(this) { resource: Resource<Void?>? ->
            handleFaceAuthResource(
                this@FaceAuthenticationActivity,
                resource
            )
        }

        onboardingConfig.getOnboardingEvents().observe(
            this,
            EventObserver { mt: Boolean ->
                if (mt) {
                    progressOverlay.showFaceAuthenticationFragment(
                        supportFragmentManager
                    )
                }
            }
        )

        onboardingConfig.getResultEvents().observe(
            this,
            EventObserver { mt: Boolean ->
                if (mt) {
                    progressOverlay.showFaceResultsFragment(
                        supportFragmentManager
                    )
                }
            }
        )

        onboardingConfig.getErrorOnboardingEvents().observe(
            this,
            EventObserver { response: Throwable ->
                onboardingConfig.handleFailure(
                    activity = this@FaceAuthenticationActivity,
                    response
                )
            }
        )

        // The event value is ignored. Every loading event shows language selection.
        onboardingConfig.getLoadingEvents().observe(
            this,
            EventObserver { _: Boolean ->
                progressOverlay.showLanguageSelectionFragment(supportFragmentManager)
            }
        )

        // The event value is ignored. Both the close button and face matching with skipped
        // onboarding reach the camera through this event.
        onboardingConfig.getProgressEvents().observe(
            this,
            EventObserver { _: Boolean ->
                progressOverlay.showFaceCameraFragment(supportFragmentManager)
            }
        )

        mainViewModel.cameraResultLiveData.observe(
            this,
            EventObserver { cameraResult: Boolean ->
                if (cameraResult) {
                    progressOverlay.showCameraPermissionFragment(
                        fragmentManager = supportFragmentManager
                    )
                } else {
                    progressOverlay.hideCameraPermissionFragment(
                        fragmentManager = supportFragmentManager
                    )
                }
            }
        )

        onboardingConfig.getPhotoResultEvents().observe(
            this,
            EventObserver { mt: Boolean ->
                if (mt) {
                    progressOverlay.showIxsaVanFragment(supportFragmentManager)
                    // The handler is told only after the fragment has been shown or hidden, so it
                    // follows the screen state.
                    mainViewModel.diProvider.getPhotoResultHandler().onShown()
                } else {
                    progressOverlay.hideIxsaVanFragment(supportFragmentManager)
                    mainViewModel.diProvider.getPhotoResultHandler().onHidden()
                }
            }
        )
    }

    private fun showErrorDialog() {
        // Repeated events must not stack dialogs, so this returns while one is still on screen.
        if (alertDialog != null && alertDialog?.isShowing() == true) {
            return
        }

        val builder = AlertDialog.Builder(this, ExtraResourceIds.dialogTheme)

        val inflater: LayoutInflater = layoutInflater
        // The view is inflated with no parent because the dialog supplies its own container
        // through setView.
        val layout: View = inflater.inflate(LayoutRes.errorDialog, null)

        val title = layout.findViewById<TextView>(IdRes.dialogTitle)
        val message = layout.findViewById<TextView>(IdRes.dialogMessage)
        val closeSdk = layout.findViewById<AppCompatImageView>(IdRes.dialogClose)
        title.setText(CounterTextFormatter.buildStatusText(this, mainViewModel))
        message.setText(getString(ResourceIds.errorDialogMessage))

        closeSdk.setClickListener {
            if (alertDialog != null) {
                alertDialog?.dismiss()
            }

            // Closing the dialog finishes the flow only for active liveness. Face matching and an
            // unset method go back to the face camera through progress events.
            if (onboardingConfig.getFaceAuthInfoStore().getMethod() === FaceAuthenticationMethod.ACTIVE_LIVENESS) {
                onboardingConfig.getFinishEvents().setValue(Event(true))
            } else {
                onboardingConfig.getProgressEvents().setValue(Event(true))
            }
        }

        builder.setView(layout)
        alertDialog = builder.create()
        if (alertDialog != null) {
            // The dialog cannot be cancelled, so the close button is the only way out, and it
            // always routes the flow onward.
            alertDialog?.setCancelable(false)
        }
        alertDialog?.show()
    }

    private fun handleFaceAuthResource(activity: FaceAuthenticationActivity, resource: Resource<Void?>?) {
        // A null resource is ignored and changes no screen.
        if (resource == null) return

        if (resource.status === Status.SUCCESS) {
            // This call also runs in onCreate. The guard inside makes later calls return without
            // creating a second presenter.
            initFaceAuthFragment()
            // Skipping onboarding differs by method. Active liveness returns without queuing any
            // event, face matching goes straight to the camera, and an unset method always gets
            // onboarding.
            when (onboardingConfig.getFaceAuthInfoStore().getMethod()) {
                FaceAuthenticationMethod.ACTIVE_LIVENESS -> {
                    if (activity.mainViewModel.gallazaSettings.faceAuthenticationInitialization
                            .gallazaFaceAuthUISettings.skipOnBoardingView) {
                        return
                    }

                    activity.onboardingConfig.getOnboardingEvents().setValue(
                        Event(true)
                    )
                }

                FaceAuthenticationMethod.FACE_MATCHING -> {
                    if (activity.mainViewModel.gallazaSettings.faceAuthenticationInitialization
                            .gallazaFaceAuthUISettings.skipOnBoardingView) {
                        activity.onboardingConfig.getProgressEvents().setValue(Event(true))
                    } else {
                        activity.onboardingConfig.getOnboardingEvents().setValue(Event(true))
                    }
                }

                null -> {
                    activity.onboardingConfig.getOnboardingEvents().setValue(
                        Event(true)
                    )
                }

                else -> {}
            }
        } else if (resource.status === Status.LOADING) {
            // Only LOADING shows the splash screen. Any status other than SUCCESS or LOADING is
            // ignored here.
            activity.progressOverlay.showSplashScreenFragment(activity.supportFragmentManager)
        }
    }

    private fun initFaceAuthFragment() {
        // The presenter is created only once per activity.
        if (resultListenerField != null) return

        val faceAuthPresenter = LivenessCheckPresenter(
            activity = this@FaceAuthenticationActivity,
            analyticsViewModel = analyticsViewModel,
            mainViewModel = mainViewModel,
            onboardingConfig = onboardingConfig,
            livenessSessionHandler = mainViewModel.diProvider.getLivenessSessionHandler(),
            inflater = layoutInflater
        )

        setResultListener(faceAuthPresenter)
    }

    override fun showMessage(message: String) {
        mainViewModel.getInternalLoggingHandler().logEvent(GallazaLoggingTypeEnum.ERROREVENT.tag, message, Throwable(message))
        // The FAILED status is stored before the upload handler completes, so completion sees a
        // failed result.
        onboardingConfig.getCallbackStatusStore().update(FaceAuthenticationResult(FaceAuthenticationStatus.FAILED))
        uploadHandler.complete()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed with the activity so its window is not leaked.
        if (alertDialog != null) {
            alertDialog?.dismiss()
        }
    }
}
