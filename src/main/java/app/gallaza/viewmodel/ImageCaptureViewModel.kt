/*
 * Holds the state of an image capture screen as LiveData: visibility and loading events, enabled
 * and pressed flags for buttons, the image Uri, and camera session and validation results. Setters
 * write with setValue, so they must run on the main thread. Read-only *Data getters hand out the
 * same objects typed as LiveData, so observers cannot write through them.
 */
package app.gallaza.viewmodel

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import events.Event
import livedata.initializeWithValue
import app.camera.state.CameraSessionState
import app.camera.state.ValidationOutcome

internal class ImageCaptureViewModel {
    val imageLoadingState: MutableLiveData<Event<Boolean>> = MutableLiveData()
    val capturedDocumentData: MutableLiveData<CameraSessionState> = MutableLiveData()
    /**
     * Unlike capturedDocumentData, this is a MediatorLiveData, which can also forward values from
     * sources attached with addSource.
     */
    val capturedDocumentEvent: MediatorLiveData<CameraSessionState> = MediatorLiveData()
    val imageVisibilityEvent: MutableLiveData<Event<Boolean>> = MutableLiveData()
    val cameraResult: MutableLiveData<ValidationOutcome> = MutableLiveData()
    val cameraResultEvent: MediatorLiveData<ValidationOutcome> = MediatorLiveData()
    val imageLayoutVisibility: MutableLiveData<Boolean> = MutableLiveData()
    val nextButtonEnabled: MutableLiveData<Boolean> = MutableLiveData()
    val imageAvailable: MutableLiveData<Boolean> = MutableLiveData()
    val retakeButtonEnabled: MutableLiveData<Boolean> = MutableLiveData()
    val saveFragmentsEnabled: MutableLiveData<Boolean> = MutableLiveData()
    val visibilityState: MutableLiveData<Event<Boolean>> = MutableLiveData()
    val retakeButtonPressedState: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * The only field built through initializeWithValue, with false as its argument, while every
     * other field here starts with no value.
     */
    val saveFragmentsState: MutableLiveData<Boolean> =
        MutableLiveData<Boolean>().initializeWithValue(false)
    val imageUri: MutableLiveData<Uri> = MutableLiveData()
    val retakeEvent: MutableLiveData<Event<Boolean>> = MutableLiveData()


    fun setVisibilityState(visibility: Boolean) {
        this.visibilityState.setValue(Event(visibility))
    }

    /**
     * Same instance as imageAvailable, returned under the LiveData type, and the *Data getters
     * below follow this pattern.
     */
    val imageAvailabilityData: LiveData<Boolean>
        get() = imageAvailable

    fun setImageAvailable(available: Boolean) {
        this.imageAvailable.setValue(available)
    }

    val nextButtonEnabledData: LiveData<Boolean>
        get() = nextButtonEnabled

    val retakeButtonEnabledData: LiveData<Boolean>
        get() = retakeButtonEnabled

    /**
     * Takes Boolean? into a LiveData<Boolean>. Because the Java setter accepts null, observers of
     * retakeButtonEnabledData can receive null, and the same holds for the other nullable setters
     * below.
     */
    fun setRetakeButtonEnabled(imageViewResultFullSize: Boolean?) {
        this.retakeButtonEnabled.setValue(imageViewResultFullSize)
    }

    val saveFragmentsEnabledData: LiveData<Boolean>
        get() = saveFragmentsEnabled

    fun setSaveFragmentsEnabled(nextButtonPressed: Boolean?) {
        this.saveFragmentsEnabled.setValue(nextButtonPressed)
    }

    val imageUriData: LiveData<Uri>
        get() = imageUri

    fun setImageUri(uri: Uri?) {
        // A null uri is stored as is, so observers of imageUriData can receive null.
        this.imageUri.setValue(uri)
    }

    val retakeButtonPressedStateData: LiveData<Boolean>
        get() = retakeButtonPressedState

    fun setRetakeButtonPressedState(retakeButtonPressed: Boolean?) {
        this.retakeButtonPressedState.setValue(retakeButtonPressed)
    }

    val saveFragmentsStateData: LiveData<Boolean>
        get() = saveFragmentsState

    fun setSaveFragmentsState(saveFragments: Boolean?) {
        this.saveFragmentsState.setValue(saveFragments)
    }

    fun setImageLayoutVisibility(showImageLayoutVisibility: Boolean?) {
        imageLayoutVisibility.setValue(showImageLayoutVisibility)
    }
}
