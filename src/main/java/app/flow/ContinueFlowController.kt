/*
 * Subscribes the main view model to the SDK-wide continue-flow signal so a continue request
 * restarts result handling on the main thread. The subscription is registered in the camera
 * disposables of the main view model, tying its lifetime to them, and errors go to the shared
 * error dispatcher.
 */
package app.flow

import app.gallaza.viewmodel.GallazaMainViewModel
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaCallbackController
import identification.viewmodel.IdentificationViewModel

internal class ContinueFlowController(
    private val mainViewModel: GallazaMainViewModel,
    private val resultViewModel: IdentificationViewModel
) {

    fun observeContinueFlow() {
        // The guard checks whether the subject already holds a value, not whether a subscription
        // exists, so a subscription is added only while no value has been emitted yet.
        if (!GallazaCallbackController.continueFlowSubject.hasValue()) {
            mainViewModel.cameraDisposables.add(
                GallazaCallbackController.continueFlowSubject.observeOn(
                    mainViewModel.diProvider.provideSchedulers().mainScheduler()
                ).subscribeOn(
                    mainViewModel.diProvider.provideSchedulers().ioScheduler()
                ).subscribe(
                    { t: Boolean ->
                        if (t) {
                            // A true value restarts the result view model and then shows the
                            // finished result the status poll stored, if there is one. A false
                            // value does nothing.
                            resultViewModel.start()
                            mainViewModel.diProvider.authResultHolder
                                .getAuthResult()?.let {
                                    mainViewModel.garveLioService.showAuthenticationResult(
                                        it
                                    )
                                }
                        }
                    },
                    { e: Throwable ->
                        mainViewModel.handleErrorUseCase.dispatchError(e)
                    }
                )
            )
        }
    }


}
