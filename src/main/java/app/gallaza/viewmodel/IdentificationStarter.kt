package app.gallaza.viewmodel

import Ze.a_2
import androidx.lifecycle.MutableLiveData
import events.Event
import identification.flow2.SessionStarter
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2

class IdentificationStarter {
    lateinit var startIdentificationSessionToAPIUseCase: SessionStarter
    var resultEvents = MutableLiveData<Event<Boolean>>()
        private set

    private lateinit var gallazaSettings: GallazaSettingsV2
    private lateinit var libraryLifecycleDisposable: a_2

    /**
     * Requires init first. callback runs on every outcome, before the event; only success posts an
     * event.
     */
    fun startSession(callback: () -> Unit) {
        startIdentificationSessionToAPIUseCase.startSession(
            gallazaSettings.authToken,
            libraryLifecycleDisposable,
        ) { success ->
            callback()
            if (success) resultEvents.q(Event(true))
        }
    }

    fun init(gallazaSettings: GallazaSettingsV2, libraryLifecycleDisposable: a_2) {
        this.gallazaSettings = gallazaSettings
        this.libraryLifecycleDisposable = libraryLifecycleDisposable
    }
}
