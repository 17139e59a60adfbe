/*
 * Keeps the settings handed to initialize and derives from them whether language selection is
 * needed. initialize must run before isLanguageSelectionNeeded2 is read, because reading an unset
 * lateinit property throws UninitializedPropertyAccessException.
 */
package app.gallaza.viewmodel

import androidx.lifecycle.MutableLiveData
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import events.Event
import settings.InternalSettings

class SdkSettingsHolder {
    var settingsLoadedState: MutableLiveData<Event<Boolean>> = MutableLiveData()
        private set

    private lateinit var gallazaSettings: GallazaSettingsV2
    private lateinit var gallazaInternalSettings: InternalSettings

    /**
     * A second call replaces both stored settings objects.
     */
    fun initialize(gallazaSettings: GallazaSettingsV2, gallazaInternalSettings: InternalSettings) {
        this.gallazaSettings = gallazaSettings
        this.gallazaInternalSettings = gallazaInternalSettings
    }

    /**
     * Face authentication takes the flag from its own UI settings, and every other flow uses
     * gallazaUISettingsV2.
     */
    val isLanguageSelectionNeeded2: Boolean
        get() =
            if (gallazaSettings.faceAuthenticationInitialization.isFaceAuthentication)
                /**
                 * Re-read on every access, so the getter reflects whatever initialize stored last.
                 */
                gallazaSettings.faceAuthenticationInitialization.gallazaFaceAuthUISettings.isLanguageSelectionNeeded
            else
                gallazaSettings.gallazaUISettingsV2.isLanguageSelectionNeeded
}
