package app.gallaza.viewmodel

import android.net.Uri
import androidx.lifecycle.E_2
import androidx.lifecycle.H_2
import androidx.lifecycle.J_2
import events.Event
import livedata.initializeWithValue
import app.camera.state.CameraSessionState
import app.camera.state.ValidationOutcome

class ImageCaptureViewModel {
    val imageLoadingState: J_2<Event<Boolean>> = J_2()
    val capturedDocumentData: J_2<CameraSessionState> = J_2()
    val capturedDocumentEvent: H_2<CameraSessionState> = H_2()
    val imageVisibilityEvent: J_2<Event<Boolean>> = J_2()
    val cameraResult: J_2<ValidationOutcome> = J_2()
    val cameraResultEvent: H_2<ValidationOutcome> = H_2()
    val imageLayoutVisibility: J_2<Boolean> = J_2()
    val nextButtonEnabled: J_2<Boolean> = J_2()
    val imageAvailable: J_2<Boolean> = J_2()
    val retakeButtonEnabled: J_2<Boolean> = J_2()
    val saveFragmentsEnabled: J_2<Boolean> = J_2()
    val visibilityState: J_2<Event<Boolean>> = J_2()
    val retakeButtonPressedState: J_2<Boolean> = J_2()
    /**
     * This is the only holder given a starting value here (false); the others get none at
     * construction.
     */
    val saveFragmentsState: J_2<Boolean> =
        J_2<Boolean>().initializeWithValue(false)
    val imageUri: J_2<Uri> = J_2()

    /**
     * Wrapped in Event, unlike imageAvailable and the other plain Boolean holders below.
     */
    fun setVisibilityState(visibility: Boolean) {
        this.visibilityState.q(Event(visibility))
    }

    /**
     * Same instance as imageAvailable, returned under the E_2 type, and the *Data getters below
     * follow this pattern.
     */
    val imageAvailabilityData: E_2<Boolean>
        get() = imageAvailable

    fun setImageAvailable(available: Boolean) {
        this.imageAvailable.q(available)
    }

    val nextButtonEnabledData: E_2<Boolean>
        get() = nextButtonEnabled

    val retakeButtonEnabledData: E_2<Boolean>
        get() = retakeButtonEnabled

    /**
     * The argument goes to retakeButtonEnabled whatever its name, and null is passed on as is.
     */
    fun setRetakeButtonEnabled(imageViewResultFullSize: Boolean?) {
        this.retakeButtonEnabled.q(imageViewResultFullSize)
    }

    val saveFragmentsEnabledData: E_2<Boolean>
        get() = saveFragmentsEnabled

    /**
     * The argument goes to saveFragmentsEnabled, not saveFragmentsState, and null is passed on as
     * is.
     */
    fun setSaveFragmentsEnabled(nextButtonPressed: Boolean?) {
        this.saveFragmentsEnabled.q(nextButtonPressed)
    }

    val imageUriData: E_2<Uri>
        get() = imageUri

    fun setImageUri(uri: Uri?) {
        this.imageUri.q(uri)
    }

    val retakeButtonPressedStateData: E_2<Boolean>
        get() = retakeButtonPressedState

    fun setRetakeButtonPressedState(retakeButtonPressed: Boolean?) {
        this.retakeButtonPressedState.q(retakeButtonPressed)
    }

    val saveFragmentsStateData: E_2<Boolean>
        get() = saveFragmentsState

    fun setSaveFragmentsState(saveFragments: Boolean?) {
        this.saveFragmentsState.q(saveFragments)
    }

    fun setImageLayoutVisibility(showImageLayoutVisibility: Boolean?) {
        imageLayoutVisibility.q(showImageLayoutVisibility)
    }
}
