package app.liveness2

import androidx.appcompat.app.AppCompatActivity
import app.gallaza.viewmodel.GallazaMainViewModel
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.PhotoUploadResultModel
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.SkipAnalysisEnum
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step
import liveness.LivenessViewModel
import events.Event
import events.EventObserver

/**
 * Camera Session Action class.
 */
internal class CameraSessionAction(
    private val activity: AppCompatActivity,
    private val gallazaMainViewModel: GallazaMainViewModel,
    val livenessesViewModel: LivenessViewModel) : CameraSessionActions {

    /**
     * Executes the action.
     */
    override fun execute() {
        // A true success event submits the face step result and then moves the flow forward. False
        // events do nothing.
        livenessesViewModel.getSuccessLiveData().observe(activity, EventObserver { isSuccess ->
            if (isSuccess) {
                // Without a current step, neither submission nor navigation happens.
                gallazaMainViewModel.currentDocumentStore.currentStep ?: return@EventObserver

                gallazaMainViewModel.internalLoggingHandler.logEvent(GallazaLoggingTypeEnum.CAMERASESSION.tag, "postZoomResults")
                // Replaced with a false event so a later observer of this LiveData sees no pending
                // success.
                livenessesViewModel.getSuccessLiveData().setValue(Event(false))
                submitPhotoResult()

                gallazaMainViewModel.navigate()
            }
        })
    }

    /**
     * Function for submitting of the photo result.
     */
    override fun submitPhotoResult() {
        // Does nothing when sdkController is null. The result is stored under the FACE step name.
        gallazaMainViewModel.sdkController?.submitStepResult(PhotoUploadResultModel(
            true,
            true
        ), Step.FACE.jsonName, SkipAnalysisEnum.Success)
    }
}
