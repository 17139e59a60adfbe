package app.liveness2

import androidx.appcompat.app.AppCompatActivity
import app.gallaza.viewmodel.GallazaMainViewModel
import com.gallaza.gallazaSdk.liveness.data.models.FaceTecError
import gallaza.faceauth.viewmodel.FaceAuthViewModel
import liveness.LivenessViewModel
import events.Event
import events.EventObserver

/**
 * Face Authentication Action.
 */
internal class FaceAuthenticationAction(
    private val activity: AppCompatActivity,
    private val gallazaMainViewModel: GallazaMainViewModel,
    private val faceAuthViewModel: FaceAuthViewModel,
    private val livenessesViewModel: LivenessViewModel) : LivenessAction {

    /**
     * Executes the action.
     */
    override fun execute() {
        // When face authentication is on, errors go to the face auth view model. Otherwise they go
        // to the main error handler. A status error becomes a Throwable whose message is the
        // status enum name. Any other FaceTecError kind is ignored.
        livenessesViewModel.getErrorLiveData().observe(activity, EventObserver { response ->
            if (gallazaMainViewModel.gallazaSettings.faceAuthenticationInitialization.isFaceAuthentication) {
                if (response is FaceTecError.FaceTecStatus) {
                    faceAuthViewModel.errorEvents.value = Event(Throwable(response.status.name))
                } else if (response is FaceTecError.GeneralError) {
                    faceAuthViewModel.errorEvents.value = Event(response.throwable)
                }
            } else {
                if (response is FaceTecError.FaceTecStatus) {
                    gallazaMainViewModel.errorHandlerUseCase.onError(Throwable(response.status.name))
                } else if (response is FaceTecError.GeneralError) {
                    gallazaMainViewModel.errorHandlerUseCase.onError(response.throwable)
                }
            }
        })
    }
}
