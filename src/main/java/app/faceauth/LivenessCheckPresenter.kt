/*
 * Drives the liveness-check screen: it requests a session token, launches a FaceTec session when
 * the token arrives, and reacts to the session states that LivenessViewModel posts. bindLifecycle
 * starts the flow by storing the listener, showing the loading dialog, subscribing to tokens and
 * requesting one. Before each launch the result observer is registered again. Success and failure
 * then close the loading dialog, pass the state to the listener and reset the result LiveData to
 * idle. Closing the error dialog clears the token and restarts the session after a delay, and
 * onFinished detaches the listener and cancels pending callbacks and dialogs.
 */
package app.faceauth

import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.ids.R
import app.gallaza.viewmodel.GallazaMainViewModel
import app.liveness2.FaceScanProcessor
import app.liveness2.LivenessScreenListener
import com.facetec.sdk.FaceTecSDK
import com.facetec.sdk.FaceTecSDKStatus
import com.facetec.sdk.FaceTecSessionActivity
import com.facetec.sdk.FaceTecSessionStatus
import com.gallaza.gallazaSdk.api.logging.GallazaSDKLoggingSettings
import com.gallaza.gallazaSdk.faceauthentication.view.FaceAuthenticationActivity
import com.gallaza.gallazaSdk.liveness.data.models.FaceTecError
import events.Event
import events.EventObserver
import gallaza.faceauth.viewmodel.FaceAuthViewModel
import liveness.LivenessViewModel
import liveness2.LivenessCompleteListener
import liveness2.LivenessStateListener
import liveness.LivenessSessionResponseState
import liveness.LivenessSessionResponseState.LivenessSessionFailure
import liveness.LivenessSessionResponseState.LivenessSessionIdle
import liveness.LivenessSessionResponseState.LivenessSessionSuccess
import liveness.LivenessSessionResponseState.LivenessSessionTimeout

/**
 * The activity must be a FaceAuthenticationActivity, because launching a session casts it.
 * livenessRetryHandler defaults to the main looper and carries only the delayed restart.
 */
@Suppress("detekt:LongParameterList")
internal class LivenessCheckPresenter(
        private val activity: AppCompatActivity,
        private val livenessesViewModel: LivenessViewModel,
        private val gallazaMainViewModel: GallazaMainViewModel,
        private val faceAuthenticationViewModel: FaceAuthViewModel,
        private val handleZoomSDKCallbackUseCase: FaceScanProcessor,
        private val livenessRetryHandler: Handler = Handler(Looper.getMainLooper()),
        private val layoutInflater: LayoutInflater
) : LivenessScreenListener {

    /**
     * Set to null by onFinished; every use goes through a safe call, so states arriving after that
     * are dropped.
     */
    private var processorDelegate: LivenessStateListener? = null

    /**
     * Carries the delayed session launches; onFinished clears everything queued on it, so a launch
     * still pending is cancelled.
     */
    private var mainHandler = Handler(Looper.getMainLooper())
    /**
     * Kept as a single instance so that removeCallbacks in onFinished can find and cancel a
     * restart that is still queued.
     */
    private val restartRunnable = Runnable { livenessesViewModel.startLivenessSession(activity) }

    private var errorDialog: AlertDialog? = null
    private var loadingDialog: AlertDialog? = null

    override fun bindLifecycle(viewLifecycleOwner: LifecycleOwner, livenessCheckProcessorDelegate: LivenessStateListener?) {
        processorDelegate = livenessCheckProcessorDelegate

        // A listener that also implements LivenessCompleteListener is told at bind time, before
        // any session has run.
        if (livenessCheckProcessorDelegate is LivenessCompleteListener) {
            livenessCheckProcessorDelegate.onLivenessComplete()
        }

        onLoadingStarted()

        observeSessionToken(viewLifecycleOwner)
        // Requested only after the token observer is attached, so the token posted in reply
        // reaches observeSessionToken.
        livenessesViewModel.requestLivenessToken()
    }

    /**
     * Only closes the error dialog; the restart itself runs from that dialog's OK button through
     * handleErrorDismissed.
     */
    override fun onRetry() {
        errorDialog?.dismiss()
    }

    /**
     * The dismissed dialog stays referenced, but because it is no longer showing, the next
     * onLoadingStarted builds a new one.
     */
    override fun onCancel() {
        loadingDialog?.dismiss()
    }

    override fun onFinished() {
        processorDelegate = null
        mainHandler.removeCallbacksAndMessages(null)
        livenessRetryHandler.removeCallbacks(restartRunnable)

        errorDialog?.dismiss()
        onCancel()
    }

    override fun showMessage(messageId: Int) {
        // Only one error dialog is shown at a time; a message that arrives while one is visible is
        // dropped, not queued.
        if (null != errorDialog && errorDialog!!.isShowing) {
            return
        }

        val alertBuilder = AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
        alertBuilder.setTitle(activity.resources.getString(R.string.core_generic_button_error))
        alertBuilder.setMessage(activity.resources.getString(messageId))

        alertBuilder.setPositiveButton(activity.resources.getString(R.string.core_generic_button_ok))
        { dialog: DialogInterface, _: Int -> handleErrorDismissed(dialog) }

        errorDialog = alertBuilder.create()
        errorDialog!!.show()

        // Because the dialog cannot be cancelled, the user has to press OK, which is the only path
        // to handleErrorDismissed and the restart.
        errorDialog!!.setCancelable(false)
        // getButton is called after show, since before that the button may not exist; the safe
        // call covers a missing button.
        errorDialog!!.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(ContextCompat.getColor(activity, R.color.positiveButtonText))
    }

    override fun onLoadingStarted() {
        // Repeated loading requests, for example a restart while the dialog is still up, reuse the
        // dialog that is already showing.
        if (null != loadingDialog && loadingDialog!!.isShowing) {
            return
        }

        val alertBuilder = AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
        alertBuilder.setView(layoutInflater.inflate(R.layout.loading_layout, null))
        loadingDialog = alertBuilder.create()
        loadingDialog?.setCancelable(false)
        loadingDialog?.show()
    }

    private var responseObserver = Observer<LivenessSessionResponseState> { response: LivenessSessionResponseState ->
        val gallazaSDKLoggingSettings = gallazaMainViewModel.gallazaSettings.gallazaSDKLoggingEnum

        // The state is logged only when the SDK logging level is FULL.
        if (gallazaSDKLoggingSettings === GallazaSDKLoggingSettings.GallazaSDKLoggingEnum.FULL) {
            Log.d(GallazaSDKLoggingSettings.GallazaSDKLoggingConstants.gallazaLivenessFeatureLogging, "liveness UI state: $response")
        }

        when (response) {
            is LivenessSessionTimeout -> {
                processorDelegate?.onLivenessResult(response)
                faceAuthenticationViewModel.errorEvents.postValue(Event(Throwable("LivenessSessionNotSuccessfulWithoutRetries")))
            }
            is LivenessSessionSuccess -> {
                onCancel()
                processorDelegate?.onLivenessResult(response)
                // Posting idle stops a later re-registration of this observer from receiving this
                // success a second time, since LiveData hands its current value to each new
                // observer.
                livenessesViewModel.getSessionResultLiveData().postValue(LivenessSessionIdle(false, null, false))
            }
            is LivenessSessionFailure -> {
                onCancel()
                processorDelegate?.onLivenessResult(response)
                Log.d(GallazaSDKLoggingSettings.GallazaSDKLoggingConstants.gallazaLivenessFeatureLogging, "liveness UI state: $response")
                // A failed liveness session still starts authentication, passing the failure state
                // and the auth token to the face-auth view model.
                faceAuthenticationViewModel.startAuthentication(activity, response, gallazaMainViewModel.gallazaSettings.authToken)
                livenessesViewModel.getSessionResultLiveData().postValue(LivenessSessionIdle(false, null, false))
            }
            is LivenessSessionIdle -> processorDelegate?.onLivenessResult(response)
        }
    }

    private fun handleErrorDismissed(dialog: DialogInterface) {
        dialog.dismiss()
        livenessesViewModel.setSessionToken("")
        restartLivenessAfterDelay()
    }

    private fun observeSessionToken(viewLifecycleOwner: LifecycleOwner) {
        livenessesViewModel.getTokenLiveData().observe(
                viewLifecycleOwner,
                EventObserver { sessionToken: String ->
                    mainHandler.postDelayed({ launchFaceTecSession(sessionToken) }, 50L)
                })
    }

    private fun launchFaceTecSession(sessionToken: String) {
        // On a locked-out device no session is started; a LOCKED_OUT error is posted instead, and
        // the result observer is left as it is.
        if (FaceTecSDKStatus.DEVICE_LOCKED_OUT == FaceTecSDK.getStatus(activity)) {
            livenessesViewModel.getErrorLiveData().postValue(Event(FaceTecError.FaceTecStatus(FaceTecSessionStatus.LOCKED_OUT)))
            return
        }

        resetResponseObserver()
        gallazaMainViewModel.handleErrorUseCase.killLifecycle(true)

        // handleZoomSDKCallbackUseCase is passed as the processor, so it receives the session's
        // callbacks.
        FaceTecSessionActivity.createAndLaunchSession(activity as FaceAuthenticationActivity, handleZoomSDKCallbackUseCase, sessionToken)
    }

    private fun restartLivenessAfterDelay() {
        // The observer is re-attached before the restart, so the states of the new session reach
        // it.
        resetResponseObserver()

        onLoadingStarted()
        // The restart waits 1000 ms behind the loading dialog, and onFinished can cancel it before
        // it runs.
        livenessRetryHandler.postDelayed(restartRunnable, 1000L)
    }

    // Re-registers the observer so it is attached exactly once.
    private fun resetResponseObserver() {
        livenessesViewModel.getSessionResultLiveData().removeObserver(responseObserver)
        // Observing again makes LiveData deliver its stored state right away, which is why the
        // success and failure branches reset it to idle.
        livenessesViewModel.getSessionResultLiveData().observe(activity, responseObserver)
    }
}
