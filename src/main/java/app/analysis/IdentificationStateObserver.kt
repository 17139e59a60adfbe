package app.analysis

import androidx.appcompat.app.AppCompatActivity
import app.gallaza.viewmodel.GallazaMainViewModel as MainViewModel
import app.event.PhotoUploadEvent
import events.EventObserver
import app.result.PhotoResult

class IdentificationStateObserver(private val activity: AppCompatActivity, private val gallazaMainViewModel: MainViewModel) :
    Command {
    override fun execute() {
        // The observation is tied to the activity's lifecycle, so it stops when the activity is
        // destroyed.
        gallazaMainViewModel.photoResultLiveData.observe(activity, EventObserver {
            when (it) {
                PhotoResult.Cleared -> {
                    gallazaMainViewModel.clearDocumentState()
                }
                is PhotoResult.Updated -> {
                    gallazaMainViewModel.updateDocument(it.value)
                }
                // Upload only posts a Start event. The document state is left as it is.
                PhotoResult.Upload -> gallazaMainViewModel.photoUploadEvents.setValue(
                    PhotoUploadEvent.Start
                )
            }
        })
    }
}
