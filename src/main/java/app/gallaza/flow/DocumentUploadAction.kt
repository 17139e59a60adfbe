/*
 * Wires the document upload step to the main view model. It bridges documentTypes into
 * documentTypesEvent as Event values. It also observes identification journey events with the
 * activity as lifecycle owner. Each journey response is then routed: a Zoom ID check starts
 * through the provider's controller, Navigate calls the view model's navigate, FaceFlag opens the
 * face camera, and Idle does nothing.
 */
package app.gallaza.flow

import androidx.appcompat.app.AppCompatActivity
import events.Event
import events.EventObserver
import app.models.JourneyResponse
import documenttype.FlowState
import app.gallaza.viewmodel.GallazaMainViewModel
import app.zoom.ZoomIdCheckUseCaseProvider

internal class DocumentUploadAction(
    private val activity: AppCompatActivity,
    private val gallazaMainViewModel: GallazaMainViewModel,
    private val zoomIdCheckUseCaseProvider: ZoomIdCheckUseCaseProvider
) : ExecutableAction {

    override fun execute() {
        // MediatorLiveData rejects adding a source it already has with a different observer, so
        // the old source is removed first; this lets execute run more than once.
        gallazaMainViewModel.documentTypesEvent
            .removeSource(gallazaMainViewModel.documentTypes)
        gallazaMainViewModel.documentTypesEvent
            .addSource(gallazaMainViewModel.documentTypes) { documentTypes: List<FlowState> ->
                gallazaMainViewModel.documentTypesEvent.value = Event(documentTypes)
            }
        gallazaMainViewModel.identificationJourneyLiveData
            .observe(activity, EventObserver { identificationJourneyData: JourneyResponse ->
                when (identificationJourneyData) {
                    JourneyResponse.Idle -> {
                    }

                    is JourneyResponse.ZoomCheck -> {
                        // Only this case uses the journey payload, passing its zoomIdCheckData to
                        // the controller.
                        zoomIdCheckUseCaseProvider.zoomIdCheckController
                            .startZoomIdCheck(identificationJourneyData.zoomIdCheckData)
                    }

                    JourneyResponse.Navigate -> {
                        gallazaMainViewModel.navigate()
                    }

                    JourneyResponse.FaceFlag -> {
                        // Sets the view model's face-camera flag to true.
                        gallazaMainViewModel.setFaceCameraOpen(true)
                    }
                }
            })
    }
}
