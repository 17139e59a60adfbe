/*
 * Three stateless objects, so a when over the sealed class covers every case without an else.
 */
package app.event

/**
 * The identification session as the activity follows it: running, finished, or to be started
 * over from the first screen.
 */
sealed class SessionState {
    data object Active : SessionState()
    data object Finished : SessionState()
    data object Restart : SessionState()
}
