/*
 * Connects two view-model event streams to their handlers for the given lifecycle owner. A
 * non-null error event is logged and passed to the error handler. A non-null authentication result
 * is logged with its status and triggers the success handler. The success handler gets no
 * argument, so the result is used only in the log. Null values on either stream are ignored, and
 * each observe call registers two new observers.
 */
package app.flow

import androidx.lifecycle.LifecycleOwner
import app.gallaza.viewmodel.GallazaMainViewModel
import util.log.Logger

internal class GallazaResultObserver(
    private val gallazaMainViewModel: GallazaMainViewModel,
    private val handleGallazaSuccessEventUseCase: SuccessEventHandler,
    private val handleGallazaErrorEventUseCase: ErrorHandler
) : LifecycleObserverBinder {

    override fun observe(lifecycleOwner: LifecycleOwner) {
        gallazaMainViewModel.gallazaErrorEvent().observe(lifecycleOwner) { gallazaError ->
            if (gallazaError != null) {
                Logger.warn("onErrorEvent:" + gallazaError.gallazaErrorResponse)
                handleGallazaErrorEventUseCase.handleError(gallazaError)
            }
        }
        gallazaMainViewModel.authenticationResult().observe(lifecycleOwner) { authenticationCallback ->
            if (authenticationCallback != null) {
                Logger.warn("onSuccessEvent:" + authenticationCallback.identificationStatus)
                handleGallazaSuccessEventUseCase.execute()
            }
        }
    }
}
