/*
 * Declares a closed state hierarchy whose only state is the Idle singleton.
 */
package app.markers

sealed class StateMarker {
    object Idle : StateMarker()
}
