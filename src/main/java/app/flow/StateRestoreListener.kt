/*
 * Contract for reacting to a possibly null saved instance state.
 */
package app.flow

import android.os.Bundle

interface StateRestoreListener {
    fun restoreState(savedInstanceState: Bundle?)
}
