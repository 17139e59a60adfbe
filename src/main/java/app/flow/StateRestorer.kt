/*
 * Contract for restoring flow state from a SavedStateHandle on recreation.
 */
package app.flow

import androidx.lifecycle.SavedStateHandle

internal interface StateRestorer {
    fun restoreState(savedStateHandle: SavedStateHandle)
}
