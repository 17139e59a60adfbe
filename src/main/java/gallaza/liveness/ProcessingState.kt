/*
 * Turns the processing flag into a one-shot alert event posted to the shared LiveData, and exposes
 * a subject that nothing in this class emits on.
 */
package gallaza.liveness

import androidx.lifecycle.MutableLiveData
import app.alerts.AlertEvent
import events.Event
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Whether the ID check's scans are being processed. While they are, the alert stands; it is
 * dismissed when processing ends. processingSubject tells when the session's screen is given back.
 */
internal class ProcessingState(private val alerts: MutableLiveData<Event<AlertEvent>>) {
    val processingSubject: PublishSubject<Boolean> = PublishSubject.create()

    fun setProcessing(processing: Boolean) {
        // postValue may be called from any thread; observers get the value later on the main
        // thread, and of several quick posts only the last is delivered.
        alerts.postValue(Event(if (processing) AlertEvent.Show else AlertEvent.Dismiss))
    }
}
