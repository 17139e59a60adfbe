/*
 * Copies the holder's current result into the SavedStateHandle, so it survives the process being
 * killed.
 */
package identificationstatus

import androidx.lifecycle.SavedStateHandle
import garvelio.IdentificationResultHolder

/**
 * Saves the current identification status under the key the state restorer reads it back from.
 */
class SetIdentificationStatusOnSavedInstanceUseCase(
    private val identificationResultHolder: IdentificationResultHolder,
) {
    fun saveStatus(savedStateHandle: SavedStateHandle) {
        // The restoring side must read this exact key, and the value must be a type
        // SavedStateHandle can store.
        savedStateHandle["IDENTIFICATION_RESULT_DATA_KEY"] = identificationResultHolder.getResult()
    }
}
