/*
 * Returns the SDK success callback once per flow. It returns immediately on immediate redirect, or
 * otherwise after TimeoutConfig.DEFAULT_TIMEOUT_MS on the main looper. It shares the view model's
 * isAwaitingNfc flag with ErrorEventHandler. Whichever event claims the flag first wins: a later
 * success is dropped, and a later error is only logged unless a primary result is saved.
 */
package app.flow

import android.os.Handler
import android.os.Looper
import app.gallaza.viewmodel.GallazaMainViewModel
import gallaza.support.TimeoutConfig
import util.log.Logger

internal class SuccessEventProcessor(
    private val gallazaMainViewModel: GallazaMainViewModel,
    private val successHandler: Handler = Handler(Looper.getMainLooper())
) : SuccessEventHandler {

    private fun handleGallazaSuccess() {
        Logger.error("onSuccessEvent:handleGallazaSuccess")

        val flowSettings = gallazaMainViewModel.flowSettingsStore

        if (flowSettings != null && flowSettings.isImmediateRedirect()) {
            returnSuccessSync()
            return
        }

        deliverSuccessAsync()
    }

    private fun returnSuccessAsync() {
        Logger.error("onSuccessEvent:returnSDKSuccessCallbackAsync")
        gallazaMainViewModel.callbacksHandlingUseCase.returnSDKCallback()
    }

    private fun deliverSuccessAsync() {
        postSuccessCallback()
    }

    private fun postSuccessCallback() {
        // Uses the fixed default rather than TimeoutConfig.timeoutMs, so an error's seconds
        // override does not change the success delay.
        successHandler.postDelayed({ this.returnSuccessAsync() }, TimeoutConfig.DEFAULT_TIMEOUT_MS.toLong())
    }

    private fun returnSuccessSync() {
        Logger.error("onSuccessEvent:returnSDKSuccessCallbackSync")
        invokeSuccessCallback()
    }

    private fun invokeSuccessCallback() {
        gallazaMainViewModel.callbacksHandlingUseCase.returnSDKCallback()
    }

    override fun execute() {
        if (gallazaMainViewModel.isAwaitingNfc) {
            Logger.error("handleGallazaSuccessEvent: responseEventOccured")
            return
        }
        // The flag is set before dispatch and is never cleared in this class.
        gallazaMainViewModel.setAwaitingNfc(true)
        handleGallazaSuccess()
    }

    override fun onDestroy() {
        successHandler.removeCallbacksAndMessages(null)
    }
}
