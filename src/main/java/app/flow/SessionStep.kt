/*
 * Declares a session step with start, fragment-check and teardown hooks.
 */
package app.flow

import androidx.fragment.app.FragmentManager

interface SessionStep {

    fun execute()

    fun hasActiveFragment(supportFragmentManager: FragmentManager): Boolean

    fun onDestroy()
}
