/*
 * Returns SDK errors to the SDK callback, either at once or after a delay on the main looper. A
 * saved primary result is delivered through onAuthenticationResult instead of the error. While the
 * view model's isAwaitingNfc flag is set, the error is only logged. Otherwise the flag is set, the
 * error is logged, and it is returned synchronously on immediate redirect or posted for later.
 * onDestroy drops any queued return.
 */
package app.flow

import android.os.Handler
import android.os.Looper
import app.gallaza.viewmodel.GallazaMainViewModel
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaError
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import errors.ErrorMessageResources
import gallaza.support.TimeoutConfig
import util.log.Logger

internal class ErrorEventHandler(
    private val gallazaMainViewModel: GallazaMainViewModel,
    private val errorHandler: Handler = Handler(Looper.getMainLooper())
) : ErrorHandler {

    private fun returnErrorSync() {
        Logger.error("handleGallazaErrorEvent: returnSDKErrorCallbackSync")
        gallazaMainViewModel.callbacksHandlingUseCase.returnSDKCallback()
    }

    private fun returnErrorAsync() {
        Logger.error("handleGallazaErrorEvent: returnSDKErrorCallbackAsync")
        gallazaMainViewModel.callbacksHandlingUseCase.returnSDKCallback()
    }

    /**
     * The identifier is reportable only if it equals none of the three excluded ones. A null
     * identifier passes unless an excluded value is also null.
     */
    private fun isReportableIdentifier(identifier: String?): Boolean {
        return identifier != ErrorMessageResources.unloggedIdentifier()
                && identifier != ErrorMessageResources.silentIdentifier()
                && identifier != ErrorMessageResources.ignoredIdentifier()
    }

    private fun handleGallazaError(error: GallazaError) {
        Logger.error("handleGallazaErrorEvent: handleGallazaError")

        // Log the error unless its identifier is excluded
        if (isReportableIdentifier(error.gallazaErrorResponse.identifier)) {
            val handlerUseCase = gallazaMainViewModel.internalLoggingHandler
            val eventType = GallazaLoggingTypeEnum.ERROREVENT.tag
            val logMessage = error.gallazaErrorResponse.message ?: ""
            // A null message logs an empty string, but the Throwable gets the text "null" from
            // toString.
            val throwable = Throwable(error.gallazaErrorResponse.message.toString())

            handlerUseCase.logEvent(eventType, logMessage, throwable)
        }

        // Handle immediate redirect
        val flowSettings = gallazaMainViewModel.flowSettingsStore
        // Immediate redirect alone is not enough: garveLioService must also accept the error,
        // otherwise it falls through to the delayed path.
        if (flowSettings != null && flowSettings.isImmediateRedirect()) {
            val validator = gallazaMainViewModel.garveLioService
            val hasResult = validator.shouldReturnErrorImmediately(error.gallazaErrorResponse)

            if (hasResult) {
                returnErrorSync()
                return
            }
        }

        // Post-error callback
        scheduleErrorCallback(error)
    }

    private fun handleErrorWithSavedResult(error: GallazaError) {
        if (error.terminateWithoutWaitingResult) {
            gallazaMainViewModel.setAuthenticationFragmentOpen(true)
        }

        Logger.logWithTag("gallazaError", "savedIdentificationResultResponsenotnull")

        val savedResponse: AuthenticationResultResponseInternal? =
            gallazaMainViewModel.storeIdentificationCallbackStatus.getPrimaryResult()
        // handleError checked for a non-null primary result just before this call; a null here
        // would throw.
        gallazaMainViewModel.onAuthenticationResult(savedResponse!!)
    }

    private fun scheduleErrorCallback(error: GallazaError) {
        if (error.terminateWithoutWaitingResult) {
            gallazaMainViewModel.setAuthenticationFragmentOpen(true)
        }

        // A nonzero seconds value overwrites the shared TimeoutConfig.timeoutMs, which then
        // persists for later errors. Zero keeps the previous value.
        if (error.seconds != 0) {
            TimeoutConfig.timeoutMs = error.seconds
        }

        errorHandler.postDelayed({ this.returnErrorAsync() }, TimeoutConfig.timeoutMs.toLong())
    }

    /**
     * The saved primary result is checked first, so it wins even while isAwaitingNfc is set.
     * Setting the flag before handling makes later errors, and successes in SuccessEventProcessor,
     * be dropped.
     */
    override fun handleError(error: GallazaError) {
        when {
            gallazaMainViewModel.storeIdentificationCallbackStatus.getPrimaryResult() != null -> {
                Logger.error("handleGallazaErrorEvent: savedIdentificationResultResponse!=null")
                handleErrorWithSavedResult(error)
            }

            gallazaMainViewModel.isAwaitingNfc -> {
                Logger.error("handleGallazaErrorEvent: responseEventOccured is occured")
            }

            else -> {
                gallazaMainViewModel.setAwaitingNfc(true)
                handleGallazaError(error)
            }
        }
    }

    /**
     * Passing null removes every pending callback and message on this handler, including a queued
     * error return.
     */
    override fun onDestroy() {
        errorHandler.removeCallbacksAndMessages(null)
    }
}
