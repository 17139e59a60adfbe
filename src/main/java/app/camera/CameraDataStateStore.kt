/*
 * Backed by a BehaviorSubject, so each new subscriber first gets the latest button state, and then
 * every later change. That state is CameraSessionButtonsEnabled until something changes it.
 */
package app.camera

import app.cropping.ButtonState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * The capture buttons' state, shared by the activity and the camera screens. While the camera is
 * paused under a result or authentication screen, that screen's retake and next buttons are
 * enabled; once the camera resumes, or the state is reset, only taking a photo is.
 */
class CameraDataStateStore {
    private val state: BehaviorSubject<ButtonState> =
        BehaviorSubject.createDefault(ButtonState.CameraSessionButtonsEnabled())

    fun observeCameraData(): Observable<ButtonState> = state

    fun pauseCamera() {
        state.onNext(ButtonState.AllButtonsEnabled())
    }

    /**
     * Every call emits, even when the state is already the same; resumeCamera and resetState send
     * the same state.
     */
    fun resumeCamera() {
        state.onNext(ButtonState.CameraSessionButtonsEnabled())
    }

    fun resetState() {
        state.onNext(ButtonState.CameraSessionButtonsEnabled())
    }
}
