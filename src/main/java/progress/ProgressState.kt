/*
 * A sealed hierarchy of progress states, with Loading as its one state.
 */
package progress

/**
 * The progress the main screen reports while a process runs.
 */
sealed class ProgressState {
    object Loading : ProgressState()
}
