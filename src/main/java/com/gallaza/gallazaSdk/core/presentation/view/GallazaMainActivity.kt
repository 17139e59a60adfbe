/*
 * Hosts the SDK's identification screen and routes camera, liveness, NFC and provider-login events
 * between the framework and the shared mainViewModel. onCreate shows a splash fragment, inflates
 * the toolbar layout, runs a fixed series of executors and LiveData observers, then builds the
 * dialog controller and the liveness screen controller that later callbacks use. Listener
 * callbacks hand their work to executors or the view model. showMessage ends the identification as
 * failed and returns the SDK callback. The start and stop callbacks forward to the view model's
 * lifecycle holders, and onDestroy tears down the handlers, open dialogs, the log collector and
 * NFC reader mode.
 */
package com.gallaza.gallazaSdk.core.presentation.view

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.nfc.NfcAdapter
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import app.liveness2.LivenessScreenController
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import identification.viewmodel.IdentificationViewModel
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaCallbackController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.api.response.AutoIdentificationStatus
import com.gallaza.gallazaSdk.api.response.SuspectedIdentificationStatus
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.PhotoUploadResultModel
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.SkipAnalysisEnum
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step
import com.gallaza.gallazaSdk.garvelio.data.models.InternalGallazaIdentificationResult
import com.gallaza.gallazaSdk.garvelio.data.models.InternalManualIdentificationStatus
import com.gallaza.gallazaSdk.logging.domain.LogCollector
import com.gallaza.gallazaSdk.providerselection.domain.models.ProviderLoginError
import splash.SplashScreenFragment
import app.sdk.mapping.PhotoErrorParser
import events.Event
import events.EventObserver
import flow.FlowListener
import app.camera.state.PhotoValidationStepType
import app.camera.state.ValidationOutcome
import liveness.LivenessSessionResponseState
import gallaza.liveness.LivenessListener
import liveness2.LivenessStateListener
import util.log.Logger
import messaging.MessageListener
import process.ProcessCallbacks
import progress.ProgressState
import resources.R
import app.ui.instruction.GallazaDialogController
import documenttype.Step2
import errors.ErrorMessageResources

/**
 * Implements the process, liveness, flow and message listener interfaces itself, so these
 * callbacks arrive here and are passed on to executors or the view model rather than handled
 * inline.
 */
open class GallazaMainActivity : BaseMainActivity(),
    ProcessCallbacks.Listener,
    LivenessStateListener,
    LivenessListener,
    ProcessCallbacks.ErrorListener,
    FlowListener,
    MessageListener {

    private lateinit var toolbar: Toolbar
    /**
     * Nullable because findViewById returns null when the layout has no closeButton;
     * getCloseButton hands out the same value.
     */
    private var closeButton: AppCompatImageView? = null
    /**
     * Kept so showLoginError can refuse to stack a second dialog while one is showing, and so
     * onDestroy can dismiss it.
     */
    private var errorDialog: AlertDialog? = null
    /**
     * Assigned once in onCreate. observeGarveLio attaches to it and onDestroy dismisses its
     * dialogs, and both calls are skipped while it is null.
     */
    private var cameraController: GallazaDialogController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so that vector drawables in resources can be loaded by the
        // layouts inflated afterwards.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        super.onCreate(savedInstanceState)
        Logger.debug("onCreateCameraPreviewActivity")

        attachDefaultCallback()
        stateRestorer.restoreState(savedInstanceState)
        // Sets the content view and assigns the lateinit toolbar, so nothing that touches toolbar
        // may run before this call.
        setupToolbar()

        settingsHolder.applyLocale(GallazaController.getInstance().settings)
        startupExecutor.execute()

        fragmentObservers.observeScreens(this, supportFragmentManager)
        bindCameraHandler(this)
        bindLivenessHandler(this)
        sessionHandler.observe(this)
        documentHandler.execute()
        cameraSetupExecutor.execute()
        permissionExecutor.execute()
        nfcExecutor.execute()
        uploadExecutor.execute()
        closeExecutor.execute()
        loginExecutor.execute()
        flowNavigator.checkFragment(supportFragmentManager)
        sessionStartExecutor.execute()

        val inflater = layoutInflater
        val viewModel = mainViewModel
        // This must be created before observeGarveLio runs. Otherwise
        // cameraController is still null there and the attach call is silently skipped.
        cameraController = GallazaDialogController(
            this,
            this,
            inflater,
            viewModel
        )

        observeRetryState()
        observeNavigationBundles()
        observeStepChanges()
        startSession()
        // The session's error store, which this observes, is set up by startSession.
        bindActivity(this)

        observeStartRequests()
        observeGarveLio()
        enableNfcReader()

        // Runs last. It does nothing if a result listener already exists or if flowSettingsStore
        // is still null at this point.
        showCameraSession()
    }

    private fun attachDefaultCallback() {
        // Puts a SplashScreenFragment in place as the first screen.
        replaceFragment(SplashScreenFragment())
    }

    private fun setupToolbar() {
        // The theme is set before setContentView so that the layout inflates with AppTheme
        // attributes.
        setTheme(R.style.AppTheme)
        setContentView(R.layout.activity_main)
        toolbar = findViewById(R.id.toolbar)
        closeButton = findViewById(R.id.closeButton)

        // The close button, the toolbar navigation icon and the home menu item all run the same
        // navigationHandler.
        closeButton?.setOnClickListener { navigationHandler.execute() }

        configureActionBar(toolbar)
        toolbar.setNavigationOnClickListener { navigationHandler.execute() }
    }

    private fun observeStartRequests() {
        mainViewModel.localeChanged().observe(
            this,
            EventObserver {
                // Only a true payload reapplies the locale, and it uses the view model's current
                // settings rather than the ones read at startup.
                if (it) {
                    settingsHolder.applyLocale(mainViewModel.gallazaSettings)
                }
            }
        )
        // A device the session may not run on, or composable views the partner doesn't allow, end
        // the identification as failed.
        mainViewModel.retakeFlagLiveData.observe(this, EventObserver { if (it) showMessage("identification is not allowed on this device") })
        mainViewModel.interruptLiveData.observe(this, EventObserver { if (it) showMessage("composable views are not allowed for this partner") })
    }

    private fun observeGarveLio() {
        // The first callback clears the analysis flag, reports the current step as uploaded with
        // Skip, and navigates. When there is no current step name, nothing is reported but
        // navigation still happens. The second callback does nothing.
        cameraController?.observeDialogs(
            supportFragmentManager,
            router,
            { _, _ ->
                mainViewModel.setAnalysisInProgress(false)
                mainViewModel.getCurrentStepName()?.let { mainViewModel.gallazaFlowManager?.onPhotoUploaded(PhotoUploadResultModel(true, true), it, SkipAnalysisEnum.Skip) }
                mainViewModel.navigate()
            },
            { }
        )

        // In-process results are only forwarded when the host app registered a handler for them
        if (GallazaCallbackController.gallazaInProcessGarveLioHandler != null) {
            // photoUploadStates is a MediatorLiveData. It only receives values from the source
            // while it has active observers of its own, and it never receives them when no
            // in-process handler is registered.
            mainViewModel.photoUploadStates().addSource(mainViewModel.photoUploadState()) {
                mainViewModel.photoUploadStates().setValue(it)
            }
            mainViewModel.photoUploadErrorState().addSource(mainViewModel.photoUploadError()) {
                mainViewModel.photoUploadErrorState().setValue(it)
            }
        }
    }

    private fun observeRetryState() {
        mainViewModel.analysisRetryEvent().observe(
            this,
            EventObserver {
                if (it) {
                    // A false retry event is ignored, and only true finishes the analysis.
                    mainViewModel.finishAnalysis()
                }
            }
        )
    }

    private fun observeNavigationBundles() {
        mainViewModel.smartEnginesFilePath().observe(
            this,
            EventObserver {
                // An empty path loads nothing, so the localizer keeps whatever it had before.
                if (it.isNotEmpty()) {
                    localizer.load(this, it)
                }
            }
        )
    }

    private fun observeStepChanges() {
        mainViewModel.uploadMessage().observe(
            this,
            EventObserver { step ->
                mainViewModel.setLastNavigationDestination(step)
                // The step is recorded as the last destination even when photoUploader is null and
                // the notification is skipped.
                mainViewModel.photoUploader?.onStepChanged(step)
            }
        )
    }

    /**
     * Reports every step of the current document as a successful upload. For example, a document
     * with front, NFC and face steps reports only front and face, and each of those only if it is
     * a Step2.NamedStep. checkNotNull throws IllegalStateException when no document is current.
     */
    private fun markUploadsSuccessful() {
        // NFC and Urjanet steps have no photo upload to report
        checkNotNull(mainViewModel.currentDocumentStore.getCurrentDocument())
            .getSteps()
            .filterNot { step ->
                step.name == Step.NFC.jsonName || step.name == Step.URJANET.jsonName
            }
            .forEach { step ->
                if (step is Step2.NamedStep) {
                    mainViewModel.gallazaFlowManager?.onPhotoUploaded(
                        PhotoUploadResultModel(true, true),
                        step.name,
                        SkipAnalysisEnum.Success
                    )
                }
            }
    }

    override fun onStart() {
        super.onStart()
        Logger.debug("onStartCameraPreviewActivity")
        // These three holders get start here and stop in onStop. Any of them that is null is
        // simply skipped.
        mainViewModel.settingsStore?.start()
        mainViewModel.layoutHolderStub?.onStart()
        mainViewModel.localLifecycleHolder?.onStart()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The framework calls this only for configuration changes the activity declares it handles
        // itself, and the others recreate it.
        configurationHandler.onConfigChanged(newConfig)
    }

    override fun onResume() {
        super.onResume()
        Logger.debug("onResumeCameraPreviewActivity")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.debug("onActivityResultCameraPreviewActivity")

        // Only RESULT_OK and RESULT_CANCELED are routed. Any other result code, such as a custom
        // one, is dropped without a handler.
        when (resultCode) {
            Activity.RESULT_OK -> sdkResultHandler.handleActivityResult(
                requestCode,
                resultCode,
                data,
                supportFragmentManager
            )

            Activity.RESULT_CANCELED -> cancelledResultHandler.handleRequest(requestCode)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            navigationHandler.execute()
        }
        // Returns true for every item, so no menu selection reaches the default handling. Only the
        // home item triggers navigation.
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Runs before the framework saves the view hierarchy. It does not receive outState.
        uploadStore.execute()
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        // The order is the mirror of onStart: super first, then the holders are stopped.
        super.onStop()
        mainViewModel.settingsStore?.stop()
        Logger.debug("onStopCameraPreviewActivity")
        mainViewModel.layoutHolderStub?.onStop()
        mainViewModel.localLifecycleHolder?.onStop()
    }

    override fun onDestroy() {
        fragmentObservers.clearSplashCallbacks()
        documentHandler.onDestroy()
        cameraHandler.onDestroy()
        livenessHandler.onDestroy()
        flowHandler.onDestroy()
        loginHandler.onDestroy()
        closeHandler.onDestroy()
        sdkResultHandler.onDestroy()
        errorDialog?.dismiss()
        cameraController?.dismissDialogs()
        // Clears the process-wide log collector, so logs gathered during this activity are not
        // kept after it is destroyed.
        LogCollector.getInstance().clearInstance()
        disableNfcReaderMode()
        super.onDestroy()
        Logger.debug("onDestroyCameraPreviewActivity")
    }

    private fun disableNfcReaderMode() {
        // getDefaultAdapter returns null on devices without NFC, and the safe call then skips the
        // disable.
        NfcAdapter.getDefaultAdapter(this)?.disableReaderMode(this)
    }

    override fun onLoading() {
        // setValue must run on the main thread, so this callback is expected there.
        mainViewModel.progressEvents().setValue(Event(ProgressState.Loading))
    }

    override fun onClosed(closed: Boolean) {
        // The closed flag is ignored, and every close runs the same executor.
        noOpCallbackExecutor.execute()
    }

    override fun onFailure() {
        failureExecutor.execute()
    }

    override fun onRetake() {
        retakeExecutor.execute()
    }

    override fun onComplete() {
        completeExecutor.execute()
        // Runs after the completion executor. It throws if no document is current at that moment.
        markUploadsSuccessful()
    }

    override fun onError(errorResponse: Throwable) {
        mainViewModel.handleErrorUseCase.dispatchError(errorResponse)
    }

    /**
     * Fails the identification for the given reason. runOnUiThread lets callers on any thread use
     * it. The error is logged first, then the result store gets FAILED automatic status and
     * INACTIVE manual status, and only then is the SDK callback returned, so the callback sees the
     * failed result.
     */
    override fun showMessage(message: String) {
        runOnUiThread {
            mainViewModel.internalLoggingHandler.logEvent(
                GallazaLoggingTypeEnum.ERROREVENT.tag,
                message,
                Throwable(message)
            )
            mainViewModel.diProvider.provideIdentificationComponent().provideIdentificationResultStore().setResult(
                InternalGallazaIdentificationResult(
                    AutoIdentificationStatus.FAILED,
                    InternalManualIdentificationStatus.INACTIVE,
                    SuspectedIdentificationStatus()
                )
            )
            mainViewModel.callbacksHandlingUseCase.returnSDKCallback()
        }
    }

    fun showCameraSession() {
        // Builds the liveness controller at most once. Because resultListener is set at the end, a
        // second call returns here.
        if (resultListener != null) return

        if (mainViewModel.flowSettingsStore == null) return

        val cameraSessionHolderDialog = LivenessScreenController(
            this,
            sessionStore,
            mainViewModel,
            cameraDataStateStore,
            mainViewModel.diProvider.identificationFaceScanProcessor(),
            layoutInflater = layoutInflater
        )
        resultListener = cameraSessionHolderDialog
    }

    fun showLoginError(providerLoginError: ProviderLoginError) {
        // While a login error dialog is visible, a new error is dropped rather than replacing it.
        if (errorDialog?.isShowing == true) return

        errorDialog = AlertDialog
            .Builder(this, R.style.AppTheme_Dialog_Alert)
            .setTitle(getString(providerLoginError.title))
            .setMessage(getString(providerLoginError.description))
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                if (providerLoginError is ProviderLoginError.LoginFailCanRetry) {
                    // A retryable failure reopens provider login through an event. A non-retryable
                    // one dispatches the default error message. Any other subtype only closes the
                    // dialog.
                    mainViewModel.openProviderLogin().setValue(Event(true))
                } else if (providerLoginError is ProviderLoginError.LoginFailCannotRetry) {
                    mainViewModel.handleErrorUseCase.dispatchError(
                        Throwable(ErrorMessageResources.errorMessage(this, ErrorMessageResources.defaultErrorIdentifier()))
                    )
                }
                dialog.dismiss()
            }
            .create()
        // The dialog is not cancelable, so the user can only leave it with the OK button, which
        // always runs the branch above.
        errorDialog?.setCancelable(false)
        errorDialog?.show()
    }

    override fun onLivenessResult(livenessSessionResponseState: LivenessSessionResponseState) {
        // Without an in-process results handler, every liveness response is ignored here,
        // including a timeout.
        if (GallazaCallbackController.gallazaInProcessGarveLioHandler != null) {
            when (livenessSessionResponseState) {
                is LivenessSessionResponseState.LivenessSessionTimeout -> {
                    // On timeout the current result listener is told to cancel and then to finish,
                    // in that order. Idle and success states change nothing.
                    resultListener?.onCancel()
                    resultListener?.onFinished()
                }

                is LivenessSessionResponseState.LivenessSessionIdle -> Unit

                is LivenessSessionResponseState.LivenessSessionSuccess -> Unit

                is LivenessSessionResponseState.LivenessSessionFailure -> {
                    val livenessResponseModel = livenessSessionResponseState.response

                    // Only an explicit success == false counts as a failure. A null
                    // response takes the else branch and moves on to the next step.
                    if (livenessResponseModel?.success == false) {
                        // The failure goes into the same photoUploadError LiveData as photo
                        // failures. It is tagged with the Liveness step type, and its identifier
                        // is parsed by PhotoErrorParser.
                        mainViewModel.photoUploadError().setValue(
                            ValidationOutcome.Failure(
                                livenessResponseModel.errorMessage,
                                livenessResponseModel.canContinue,
                                livenessResponseModel.canRetry,
                                PhotoErrorParser.parseErrorIdentifier(livenessResponseModel.errorIdentifier),
                                PhotoValidationStepType.Liveness
                            )
                        )
                    } else {
                        // The liveness flag is cleared before navigate, so the next screen does
                        // not see liveness as still running.
                        mainViewModel.setLivenessInProgress(false)
                        mainViewModel.navigate()
                    }
                }
            }
        }
    }

    /**
     * Returns null when the layout lacks the view.
     */
    fun getCloseButton(): AppCompatImageView? {
        return closeButton
    }

    fun dispatchFragments() {
        // Starts fragment navigation on the activity's own fragment manager.
        fragmentNavigator.startNavigation(supportFragmentManager)
    }

    /**
     * After a provider login in the regular flow: the next step, past the entry checks, so that
     * provider selection is not opened again.
     */
    fun continueAfterProviderLogin() {
        fragmentNavigator.navigateToNextStep(supportFragmentManager)
    }

    /** The results screen's view model, kept in the activity's store. */
    internal fun getFaceViewModelFor(): IdentificationViewModel {
        // Builds an IdentificationViewModel from the view model's stores, the DI provider and
        // retakeExecutor.
        val factory = viewModelFactory {
            initializer {
                val di = mainViewModel.diProvider
                IdentificationViewModel(
                    mainViewModel.flowDataStore, di.provideUploadStateStore(), mainViewModel.gallazaFlowManager,
                    mainViewModel.garveLioService, mainViewModel.stepsCompletionHandler,
                    di.provideStoreIdentificationCallbackStatusRegular(), di.provideCallbackStatusStore(),
                    di.provideSchedulers(), retakeExecutor, mainViewModel
                )
            }
        }
        // The activity is the store owner, so the same instance comes back for the activity's
        // lifetime, including across configuration changes. The factory runs only on the first
        // request, which means later calls do not pick up changed dependencies.
        return ViewModelProvider(this, factory)[IdentificationViewModel::class.java]
    }

    private fun configureActionBar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        actionBar?.run {
            // ActionBar elevation is given in pixels, not dp.
            elevation = 4f
            // The title is hidden and blanked, and the up arrow is turned off, while the home area
            // stays visible.
            setDisplayShowTitleEnabled(false)
            setTitle("")
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowHomeEnabled(true)
        }
    }

    fun enableNfcReader() {
        val adapter = NfcAdapter.getDefaultAdapter(this)
        if (adapter != null) {
            // Only NFC-A and NFC-B tags are read, and other technologies are not delivered to this
            // callback.
            val flags = NfcAdapter.FLAG_READER_NFC_A or
                    NfcAdapter.FLAG_READER_NFC_B
            val extras = Bundle().apply {
                // Checks every 50 ms whether the tag is still present.
                putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 50)
            }
            // Restart reader mode so only this callback receives tags
            adapter.disableReaderMode(this)
            // Tags are posted only while something observes nfcTag, and a tag found with no
            // observer is dropped. postValue is used because it accepts calls from any thread.
            adapter.enableReaderMode(this, { tag ->
                if (mainViewModel.nfcTag().hasActiveObservers()) {
                    mainViewModel.nfcTag().postValue(Event(tag))
                }
            }, flags, extras)
        }
    }
}
