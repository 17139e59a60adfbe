/*
 * Declares one check that inspects a fragment manager and returns nothing.
 */
package app.flow

import androidx.fragment.app.FragmentManager

interface FragmentChecker {

    fun checkFragment(supportFragmentManager: FragmentManager)
}
