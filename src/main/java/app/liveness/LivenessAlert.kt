/*
 * Describes an alert that can be shown, exposes its dialog once created, and is dismissed on
 * destroy.
 */
package app.liveness

import androidx.appcompat.app.AlertDialog

interface LivenessAlert {
    val dialog: AlertDialog?
    fun execute()
    fun onDestroy()
}
