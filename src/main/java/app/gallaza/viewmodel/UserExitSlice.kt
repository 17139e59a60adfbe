package app.gallaza.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.markers.StateMarker
import identification.flow2.IdentificationAction

/**
 * Manages user exit from the verification flow; the exit use case
 * runs only once.
 */
class UserExitSlice {
    lateinit var handleOnUserExitEventUseCase: IdentificationAction

    val mutableExitState = MutableLiveData<StateMarker>()
    fun getExitState(): LiveData<StateMarker> = mutableExitState

    fun handleUserExit() {
        // Only a null state runs the exit use case, marking Idle first; Idle does nothing.
        when (mutableExitState.value) {
            null -> {
                mutableExitState.setValue(StateMarker.Idle)
                handleOnUserExitEventUseCase.execute()
            }

            StateMarker.Idle -> { /* exit already handled — ignore */
            }
        }
    }
}
