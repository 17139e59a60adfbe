/*
 * Starts the identification session using the settings' auth token and the library's disposable.
 * Both are supplied by init(), which must run before startSession().
 */
package app.gallaza.viewmodel

import io.reactivex.rxjava3.disposables.CompositeDisposable
import androidx.lifecycle.MutableLiveData
import events.Event
import identification.flow2.SessionStarter
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2

class IdentificationStarter {
    lateinit var startIdentificationSessionToAPIUseCase: SessionStarter
    var resultEvents = MutableLiveData<Event<Boolean>>()
        private set

    private lateinit var gallazaSettings: GallazaSettingsV2
    private lateinit var libraryLifecycleDisposable: CompositeDisposable

    fun startSession(callback: () -> Unit) {
        startIdentificationSessionToAPIUseCase.startSession(
            gallazaSettings.authToken,
            libraryLifecycleDisposable,
        ) { success ->
            callback()
            // The caller's callback runs first on every outcome. Only success adds Event(true) to
            // resultEvents; a failure posts nothing.
            if (success) resultEvents.setValue(Event(true))
        }
    }

    fun init(gallazaSettings: GallazaSettingsV2, libraryLifecycleDisposable: CompositeDisposable) {
        this.gallazaSettings = gallazaSettings
        this.libraryLifecycleDisposable = libraryLifecycleDisposable
    }
}
