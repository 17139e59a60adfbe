/*
 * Runs the liveness screen around a FaceTec session. bindLifecycle shows a loading dialog,
 * observes the session token and requests one, and each token launches a session 50 ms later on
 * the main looper. Session results come back through the session result LiveData, which
 * launchFaceTecSession and retryLiveness attach to uiStateObserver, and handleLivenessState
 * forwards them to the bound listener. Failures are submitted as a liveness check, and
 * EnrollmentResponseHandler turns the reply into a success event or a failure result. The error
 * dialog's button clears the token and restarts a session after 1 s, and onFinished drops the
 * listener, pending callbacks and both dialogs.
 */
package app.liveness2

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
import app.ids.ColorRes
import app.ids.ExtraResourceIds
import app.ids.LayoutRes
import app.ids.ResourceIds
import app.gallaza.viewmodel.GallazaMainViewModel
import app.gallaza.viewmodel.LivenessCheckSubmitter
import com.facetec.sdk.FaceTecSDK
import com.facetec.sdk.FaceTecSDKStatus
import com.facetec.sdk.FaceTecSessionActivity
import com.facetec.sdk.FaceTecSessionStatus
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaError
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import com.gallaza.gallazaSdk.api.logging.GallazaSDKLoggingSettings
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.liveness.data.models.FaceTecError
import liveness.LivenessViewModel
import liveness2.LivenessCompleteListener
import liveness2.LivenessStateListener
import liveness.LivenessSessionResponseState
import liveness.LivenessSessionResponseState.LivenessSessionFailure
import liveness.LivenessSessionResponseState.LivenessSessionIdle
import liveness.LivenessSessionResponseState.LivenessSessionSuccess
import liveness.LivenessSessionResponseState.LivenessSessionTimeout
import app.liveness.models.LivenessResult
import app.camera.CameraDataStateStore
import errors.ErrorMessageResources
import facetecui.FaceTecStatusHelper
import events.Event
import events.EventObserver

/**
 * Handles UI side effects and lifecycle binding for the Liveness screen.
 */
internal class LivenessScreenController(
    private val activity: AppCompatActivity,
    private val livenessesViewModel: LivenessViewModel,
    private val gallazaMainViewModel: GallazaMainViewModel,
    private val cameraDataStateStore: CameraDataStateStore,
    private val handleZoomSDKCallbackUseCase: FaceScanProcessor,
    private val livenessRetryHandler: Handler = Handler(Looper.getMainLooper()),
    private val layoutInflater: LayoutInflater
) : LivenessScreenListener {
    /**
     * Set in bindLifecycle and cleared in onFinished. Every use is a safe call, so results
     * arriving after finish reach no listener.
     */
    private var livenessStateListener: LivenessStateListener? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Kept as one instance so onFinished can cancel a retry that retryLiveness has posted but not
     * yet run.
     */
    private val retryRunnable = Runnable { closeLivenessFlow() }

    /**
     * Held so that a second dialog is not stacked on a showing one, and so that onRetry, onCancel
     * and onFinished can dismiss them.
     */
    private var errorDialog: AlertDialog? = null
    private var loadingDialog: AlertDialog? = null

    /**
     * A single observer instance lets rebindUiState remove and re-add it without ending up with
     * two registrations.
     */
    private val uiStateObserver = Observer<LivenessSessionResponseState> {
        handleLivenessState(it)
    }

    /**
     * Binds the screen logic to the lifecycle.
     */
    override fun bindLifecycle(viewLifecycleOwner: LifecycleOwner, livenessCheckProcessorDelegate: LivenessStateListener?) {
        livenessStateListener = livenessCheckProcessorDelegate
        (livenessCheckProcessorDelegate as? LivenessCompleteListener)?.onLivenessComplete()
        onLoadingStarted()
        observeSessionToken(viewLifecycleOwner)
        // The token observer is registered before the request, so a token set in response is
        // delivered to it.
        livenessesViewModel.requestLivenessToken()
    }

    override fun onRetry() {
        errorDialog?.dismiss()
    }

    override fun onCancel() {
        loadingDialog?.dismiss()
    }

    override fun onFinished() {
        livenessStateListener = null
        mainHandler.removeCallbacksAndMessages(null)
        livenessRetryHandler.removeCallbacks(retryRunnable)
        errorDialog?.dismiss()
        onCancel()
    }

    private fun observeSessionToken(viewLifecycleOwner: LifecycleOwner) {
        // Each token event schedules one launch after 50 ms. A launch still pending when
        // onFinished runs is cancelled.
        livenessesViewModel.getTokenLiveData().observe(viewLifecycleOwner, EventObserver { token ->
            mainHandler.postDelayed({ launchFaceTecSession(token) }, 50)
        })
    }

    private fun handleLivenessState(response: LivenessSessionResponseState) {
        // Camera data state is reset on every state, idle included.
        cameraDataStateStore.resetState()

        // This log is written only with FULL logging. The failure branch logs again regardless of
        // the setting.
        if (gallazaMainViewModel.gallazaSettings.gallazaSDKLoggingEnum == GallazaSDKLoggingSettings.GallazaSDKLoggingEnum.FULL) {
            Log.d(GallazaSDKLoggingSettings.GallazaSDKLoggingConstants.gallazaLivenessFeatureLogging, "liveness UI state: $response")
        }

        when (response) {
            is LivenessSessionIdle -> {
                livenessStateListener?.onLivenessResult(response)
            }
            is LivenessSessionTimeout -> {
                livenessStateListener?.onLivenessResult(response)
                gallazaMainViewModel.showGallazaError(
                    GallazaError(
                        GallazaErrorResponse(
                            ErrorMessageResources.defaultErrorIdentifier(),
                            ErrorMessageResources.errorMessage(activity, ErrorMessageResources.defaultErrorIdentifier())
                        ),
                        true,
                        1200
                    )
                )
            }
            is LivenessSessionSuccess -> {
                onCancel()
                livenessStateListener?.onLivenessResult(response)
                // rebindUiState re-adds the observer and so redelivers the current value.
                // Resetting to idle means that redelivery sees idle instead of handling this
                // success again.
                livenessesViewModel.getSessionResultLiveData().value = LivenessSessionIdle(false, null, false)
            }
            is LivenessSessionFailure -> {
                onCancel()
                Log.d(GallazaSDKLoggingSettings.GallazaSDKLoggingConstants.gallazaLivenessFeatureLogging, "liveness UI state: $response")
                // Without a current step the failure is not submitted, the attempt count is
                // unchanged and the LiveData is not reset to idle.
                gallazaMainViewModel.getCurrentStepName() ?: return

                // The count is increased before submitting, so the value sent includes this
                // attempt. The first failure submits 1.
                gallazaMainViewModel.livenessAttemptCount++
                (gallazaMainViewModel as LivenessCheckSubmitter).submitLivenessCheck(
                    response.livenessCheck,
                    response.trackingId,
                    gallazaMainViewModel.livenessAttemptCount,
                    EnrollmentResponseHandler(this, response)::onEnrollmentResponse
                )
                // Reset right after submitting, before the enrollment reply arrives, for the same
                // replay reason as on success.
                livenessesViewModel.getSessionResultLiveData().value = LivenessSessionIdle(false, null, false)
            }
        }
    }

    /**
     * Internal helper class to handle the result of the liveness enrollment process.
     */
    private class EnrollmentResponseHandler(
        private val livenessScreenController: LivenessScreenController,
        private val response: LivenessSessionResponseState
    ) {
        /**
         * Runs with the controller as receiver, so it reads the controller's private members.
         * response is always the failure state it was created with, since handleLivenessState
         * builds this handler only there.
         */
        fun onEnrollmentResponse(enrollmentResponse: LivenessResult) = with(livenessScreenController) {
            // The retry subject gets true on every reply, before either branch.
            gallazaMainViewModel.diProvider.identificationFaceScanProcessor().getRetrySubject().onNext(true)

            when (enrollmentResponse) {
                is LivenessResult.Success -> {
                    if (enrollmentResponse.response.success == true) {
                        livenessStateListener?.onLivenessResult(response)
                        // A true event here is what CameraSessionAction observes to submit the
                        // face result and navigate.
                        livenessesViewModel.getSuccessLiveData().value = Event(true)
                    } else {
                        onCancel()
                        // The listener gets the failure with its response replaced by the one from
                        // enrollment.
                        livenessStateListener?.onLivenessResult((response as LivenessSessionFailure).copy(response = enrollmentResponse.response))
                        livenessesViewModel.getSessionResultLiveData().value = LivenessSessionIdle(false, null, false)
                    }
                }
                LivenessResult.Failure -> {
                    onCancel()
                    livenessStateListener?.onLivenessResult(response)
                    livenessesViewModel.getSessionResultLiveData().value = LivenessSessionIdle(false, null, false)
                    // After the original failure, the listener also gets a success state carrying
                    // the message resource for SESSION_UNSUCCESSFUL.
                    livenessStateListener?.onLivenessResult(
                        LivenessSessionSuccess(
                            false,
                            null,
                            true,
                            FaceTecStatusHelper.messageResId(FaceTecSessionStatus.SESSION_UNSUCCESSFUL)
                        )
                    )
                }
            }
        }
    }

    private fun onDialogDismissed(dialog: DialogInterface) {
        dialog.dismiss()
        // The used session token is dropped before the liveness session is restarted.
        livenessesViewModel.setSessionToken("")
        retryLiveness()
    }

    private fun launchFaceTecSession(sessionToken: String) {
        // A locked-out device gets a LOCKED_OUT error event, which FaceAuthenticationAction
        // routes, and no session is launched.
        if (FaceTecSDK.getStatus(activity) == FaceTecSDKStatus.DEVICE_LOCKED_OUT) {
            livenessesViewModel.getErrorLiveData().value = Event(
                FaceTecError.FaceTecStatus(status = FaceTecSessionStatus.LOCKED_OUT)
            )
            return
        }

        // The result observer is attached before launching so the session's states reach
        // handleLivenessState.
        rebindUiState()

        gallazaMainViewModel.handleErrorUseCase.killLifecycle(true)
        // Throws unless the activity is an GallazaMainActivity.
        FaceTecSessionActivity.createAndLaunchSession(activity as GallazaMainActivity, handleZoomSDKCallbackUseCase, sessionToken)
    }

    private fun onErrorDialogButtonClicked(dialog: DialogInterface, i: Int) = onDialogDismissed(dialog)

    private fun retryLiveness() {
        rebindUiState()
        onLoadingStarted()
        // After 1000 ms a new session is started. onFinished removes this callback if it has not
        // run.
        livenessRetryHandler.postDelayed(retryRunnable, 1000L)
    }

    private fun closeLivenessFlow() = livenessesViewModel.startLivenessSession(activity)

    /**
     * Observes liveness UI state.
     */
    private fun rebindUiState() {
        livenessesViewModel.getSessionResultLiveData().removeObserver(uiStateObserver)
        // Removing first keeps one registration. Re-adding redelivers the current value, which is
        // why handled states are reset to idle.
        livenessesViewModel.getSessionResultLiveData().observe(activity, uiStateObserver)
    }

    override fun showMessage(messageId: Int) {
        // Only one error dialog is shown at a time. A second message while it is up is ignored.
        if (errorDialog?.isShowing == true) {
            return
        }

        val builder = AlertDialog.Builder(activity, ExtraResourceIds.alertDialogTheme)
        builder.setTitle(activity.resources.getString(ResourceIds.errorDialogTitle))
        builder.setMessage(activity.resources.getString(messageId))
        builder.setPositiveButton(activity.resources.getString(ResourceIds.errorDialogButton)) { dialog, i -> onErrorDialogButtonClicked(dialog, i) }
        
        errorDialog = builder.create()
        errorDialog?.show()
        // Not cancelable, so only the button closes it, and that button always triggers a retry.
        errorDialog?.setCancelable(false)
        // -1 is the positive button constant. AlertDialog creates its buttons on show, so this
        // must follow show.
        errorDialog?.getButton(-1)?.setTextColor(ContextCompat.getColor(activity, ColorRes.errorDialogButtonText))
    }

    override fun onLoadingStarted() {
        // At most one loading dialog is shown. The user cannot cancel it; only onCancel dismisses
        // it.
        if (loadingDialog?.isShowing == true) {
            return
        }

        val dialogBuilder = AlertDialog.Builder(activity, ExtraResourceIds.alertDialogTheme)
        val inflate = layoutInflater.inflate(LayoutRes.loadingDialogLayout, null)
        dialogBuilder.setView(inflate)
        loadingDialog = dialogBuilder.create()
        loadingDialog?.setCancelable(false)
        loadingDialog?.show()
    }
}
