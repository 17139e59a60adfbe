/*
 * Wires the flow's classes to each other as well as to this activity: sessionHandler takes
 * flowHandler and loginHandler, navigationHandler takes closeHandler and cameraPermissions, and
 * sdkStateRestorer takes sdkResultHandler and settingsHolder, so reading one member builds the
 * ones it names first. Nearly all of them share mainViewModel and the helpers from GallazaActivity
 * and DIProvidingBaseActivity, such as the router, resetFlagsStep, noOpCallbackExecutor and
 * sessionStore. startSession hands the saved state to the restorer, and the bind methods attach
 * observers to whatever activity they are given.
 */
package com.gallaza.gallazaSdk.core.presentation.view

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.analysis.IdentificationStateObserver
import app.analysis.RestartSessionObserver
import app.callbacks.CallbacksDeliveryUseCase
import app.flow.ActivityLifecycleHandler
import app.flow.ActivityRequestHandler
import app.flow.CallbackCommand
import app.flow.CloseAppDialog
import app.flow.Command
import app.flow.ConfigurationChangeHandler
import app.flow.ConfigurationListener
import app.flow.DocumentUploadHandler
import app.flow.ErrorEventHandler
import app.flow.ErrorHandler
import app.flow.Executable
import app.flow.FragmentNavigationCallback
import app.flow.FragmentStackResetCommand
import app.flow.GallazaResultObserver
import app.flow.LifecycleCommand
import app.flow.LifecycleObserverBinder
import app.flow.LifecycleRegistrar
import app.flow.LoadingDialogController
import app.flow.LocaleConfigurator
import app.flow.LocaleListener
import app.flow.MainScreenObservers
import app.flow.ObserveErrorsCommand
import app.flow.RequestCodeHandler
import app.flow.RestartAuthenticationDialog
import app.flow.ResultStateSaver
import app.flow.RetakeStepsExecutor
import app.flow.SdkResultHandler
import app.flow.SdkStateRestorer
import app.flow.SessionStateNavigator
import app.flow.StartupStep
import app.flow.StateRestoreHandler
import app.flow.StateRestoreListener
import app.flow.StateRestorer
import app.flow.SuccessEventHandler
import app.flow.SuccessEventProcessor
import app.flow.VerificationNavigator
import app.gallaza.flow.DocumentUploadAction
import app.liveness.CameraPermissionResultHandler
import app.liveness.LivenessAlert
import app.liveness.LivenessAlertDialog
import app.liveness.ObserveStateAction
import app.liveness.ReportErrorAction
import app.liveness.ResetFlowAction
import app.liveness2.CameraSessionAction
import app.flow.ZoomErrorDialogPresenter
import app.ids.IdRes
import app.flow.AuthFragmentGuard
import app.flow.ExecutableAction
import app.flow.ExecutableTask
import app.flow.RestartCommand
import app.flow.FragmentChecker
import app.flow.LivenessCheckCommand
import app.flow.LivenessResultObserver
import app.flow.ProviderLoginResultObserver
import app.flow.ResumeAfterBackgroundAction
import app.flow.SmartEnginesBundle
import app.zoom.ZoomIdCheckUseCaseProvider
import app.flow.IdentificationResultCheck
import app.flow.NavigateToDocumentSelectionAction
import app.gallaza.flow.DelayedDocumentSubmitter
import app.gallaza.flow.DocumentListener
import liveness.LivenessViewModel

/**
 * The identification flow's activity members: the handlers, executors and observers that
 * GallazaMainActivity starts in onCreate and releases in onDestroy, each one of the flow's classes
 * built with what its constructor takes. Every member is built on first use, so one that onCreate
 * does not reach is never built.
 */
abstract class BaseMainActivity : GallazaActivity() {

    /**
     * Reading it also builds resetFlagsStep and the router if they aren't built yet, since the
     * fragment-stack command takes them with this activity's fragment manager.
     */
    val stateRestorer: StateRestoreListener by lazy {
        StateRestoreHandler(FragmentStackResetCommand(resetFlagsStep, router, supportFragmentManager))
    }

    val settingsHolder: LocaleListener by lazy { LocaleConfigurator(this) }

    /**
     * Like most members here it reads mainViewModel, whose ViewModelProvider needs the activity
     * attached to its application, so it must not be read before that.
     */
    val startupExecutor: StartupStep by lazy { LifecycleRegistrar(mainViewModel) }

    /**
     * This one instance also goes into fragmentObservers, so both use the same navigation
     * callback.
     */
    val fragmentNavigator: FragmentNavigationCallback by lazy { VerificationNavigator(mainViewModel) }

    /**
     * Gets this activity, the shared view model, the capture-button store, the router and
     * fragmentNavigator; any of them not yet built is built here.
     */
    internal val fragmentObservers: MainScreenObservers by lazy {
        MainScreenObservers(this, mainViewModel, cameraDataStateStore, router, fragmentNavigator)
    }

    /**
     * Only the view model is given here; the activity it works on comes later through
     * bindCameraHandler.
     */
    internal val cameraHandler: ActivityLifecycleHandler by lazy { LoadingDialogController(mainViewModel) }

    /**
     * One alert helper, inflating with this activity's layoutInflater, shared by failureExecutor,
     * completeExecutor and bindLivenessHandler.
     */
    val livenessHandler: LivenessAlert by lazy { LivenessAlertDialog(this, layoutInflater) }

    val flowHandler: SuccessEventHandler by lazy { SuccessEventProcessor(mainViewModel) }

    val loginHandler: ErrorHandler by lazy { ErrorEventHandler(mainViewModel) }

    /**
     * Its constructor takes flowHandler and loginHandler, so reading it builds both first and
     * reuses those same instances.
     */
    val sessionHandler: LifecycleObserverBinder by lazy {
        GallazaResultObserver(mainViewModel, flowHandler, loginHandler)
    }

    internal val cameraPermissions: Command by lazy { CloseAppDialog(this, mainViewModel) }

    /**
     * Takes noOpCallbackExecutor, the same back command that backPressCommand and
     * backgroundObserver return and sessionStartExecutor holds.
     */
    val closeHandler: LifecycleCommand by lazy { RestartAuthenticationDialog(this, noOpCallbackExecutor) }

    /**
     * closeHandler and cameraPermissions are handed in here, so this navigator and any other
     * reader share those two instances.
     */
    val navigationHandler: CallbackCommand by lazy {
        SessionStateNavigator(mainViewModel, supportFragmentManager, closeHandler, cameraPermissions)
    }

    val configurationHandler: ConfigurationListener by lazy { ConfigurationChangeHandler(this, mainViewModel) }

    /**
     * One zoomIdCheckUseCaseProvider instance goes to the upload handler, to the camera-permission
     * result handler and to that handler's error-dialog presenter; the view model's
     * internalLoggingHandler is read once, when this is first built.
     */
    internal val sdkResultHandler: SdkResultHandler by lazy {
        DocumentUploadHandler(
            this,
            mainViewModel,
            zoomIdCheckUseCaseProvider,
            CameraPermissionResultHandler(
                this,
                ZoomErrorDialogPresenter(this, zoomIdCheckUseCaseProvider),
                zoomIdCheckUseCaseProvider
            ),
            mainViewModel.internalLoggingHandler
        )
    }

    val cancelledResultHandler: RequestCodeHandler by lazy { ActivityRequestHandler(mainViewModel) }

    val uploadStore: Executable by lazy { ResultStateSaver(mainViewModel) }

    /**
     * These executors have no declared type, so each is typed by the class it builds; changing
     * that class changes the property's type for callers.
     */
    internal val retakeExecutor by lazy { RetakeStepsExecutor(mainViewModel) }

    internal val failureExecutor by lazy { ReportErrorAction(this, mainViewModel, livenessHandler) }

    internal val completeExecutor by lazy { ResetFlowAction(mainViewModel, livenessHandler) }

    /**
     * sessionStore is the liveness view model kept in the activity's store, so this action and the
     * liveness screens work on the same one.
     */
    internal val cameraSetupExecutor by lazy { CameraSessionAction(this, mainViewModel, sessionStore) }

    internal val nfcExecutor by lazy { IdentificationStateObserver(this, mainViewModel) }

    internal val uploadExecutor by lazy { DocumentUploadAction(this, mainViewModel, zoomIdCheckUseCaseProvider) }

    /** Starts liveness once the loaded data asks for it. */
    val permissionExecutor: LivenessCheckCommand by lazy { LivenessResultObserver(this, mainViewModel, this) }

    /** Checks the session's time when the app comes back from the background. */
    val closeExecutor: ExecutableAction by lazy {
        // frameProcessor already holds resetFlagsStep and noOpCallbackExecutor, so this action and
        // frameProcessor reach the same instances.
        ResumeAfterBackgroundAction(this, mainViewModel, supportFragmentManager, resetFlagsStep, frameProcessor)
    }

    /** Hands the provider login's answers to the view model. */
    val loginExecutor: ExecutableTask by lazy { ProviderLoginResultObserver(this as GallazaMainActivity, mainViewModel) }

    /** Starts face capture when the activity comes back with the authentication screen on top. */
    val flowNavigator: FragmentChecker by lazy { AuthFragmentGuard(this) }

    /** The document engine's bundle for the issuing country. */
    internal val localizer: SmartEnginesBundle by lazy { SmartEnginesBundle(documentViewModel) }

    /** Starts FaceTec's ID check and hands out the session it runs. */
    internal val zoomIdCheckUseCaseProvider: ZoomIdCheckUseCaseProvider by lazy { ZoomIdCheckUseCaseProvider(this, mainViewModel) }


    internal val sessionStartExecutor by lazy { RestartSessionObserver(this, mainViewModel, noOpCallbackExecutor) }

    /**
     * Private and reached only through startSession; a new CallbacksDeliveryUseCase is made for it
     * from this activity when it is first built.
     */
    private val sdkStateRestorer: StateRestorer by lazy {
        SdkStateRestorer(mainViewModel, sdkResultHandler, settingsHolder, CallbacksDeliveryUseCase(this))
    }

    /**
     * Builds a fresh command on every call and runs it at once; nothing is kept on this activity.
     */
    fun bindActivity(activity: AppCompatActivity) {
        ObserveErrorsCommand(activity, mainViewModel).execute()
    }

    /**
     * Whatever activity is passed, it goes to this activity's one cameraHandler.
     */
    fun bindCameraHandler(activity: AppCompatActivity) {
        cameraHandler.attach(activity)
    }

    fun bindLivenessHandler(activity: AppCompatActivity) {
        ObserveStateAction(activity, mainViewModel, livenessHandler).execute()
    }

    /**
     * Starts the session with the host's settings, or restores it from the view model's saved
     * state after the activity or the process was recreated.
     */
    fun startSession() {
        // The handle belongs to the main view model, which outlives a rotation, so the restorer
        // sees what the view model stored before the activity was recreated.
        sdkStateRestorer.restoreState(mainViewModel.savedStateHandle)
    }

    /** Shows the fragment as the only screen, under its class name as tag. */
    fun replaceFragment(fragment: Fragment) {
        // replace removes every fragment in the container before adding this one, and nothing goes
        // on the back stack; a fragment of class ResultsFragment gets the tag "ResultsFragment".
        // commit runs later and throws once the activity has saved its state.
        supportFragmentManager.beginTransaction()
            .replace(IdRes.containerId, fragment, fragment.javaClass.simpleName)
            .commit()
    }

    // --- The results, language, onboarding and support screens ---

    /** What a screen's back press runs unless the screen handles back itself. */
    fun backPressCommand(): app.flow.RestartCommand = noOpCallbackExecutor

    // --- Questionnaire, NFC, provider-login, country, document-selection and privacy screens ---

    /**
     * A capture-flow screen's back: to the screen the camera session's back action names (the
     * document, country or provider selection, the confirmation or the questionnaire).
     */
    val backgroundObserver: RestartCommand get() = noOpCallbackExecutor

    /**
     * Opens document selection once the country's document types are loaded, or takes the only
     * type when the partner skips the selection.
     */
    val documentSelectionNavigationUseCase: ExecutableTask by lazy {
        NavigateToDocumentSelectionAction(mainViewModel, IdentificationResultCheck(mainViewModel))
    }

    /** Hands the document type chosen on the selection screen to the view model. */
    val dialogHelper: DocumentListener by lazy {
        // Pairs the main view model with documentViewModel, the cropping view model from
        // DIProvidingBaseActivity.
        DelayedDocumentSubmitter(mainViewModel, documentViewModel)
    }
}
