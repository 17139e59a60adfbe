/*
 * Navigation contract: one call starts navigation, another advances a step, and both receive a
 * FragmentManager.
 */
package app.flow

import androidx.fragment.app.FragmentManager

interface FragmentNavigationCallback {
    fun startNavigation(supportFragmentManager: FragmentManager)

    fun navigateToNextStep(supportFragmentManager: FragmentManager)
}
