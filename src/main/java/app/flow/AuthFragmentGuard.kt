/*
 * Checks the given fragment manager for the fragment tagged AuthenticationFragment, and runs the
 * activity's face capture handler only when that fragment is present and GallazaCallbackController
 * also holds a non-null process handler; otherwise it does nothing.
 */
package app.flow

import androidx.fragment.app.FragmentManager
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaCallbackController
import com.gallaza.gallazaSdk.core.presentation.view.GallazaActivity

/**
 * Handles authentication fragment visibility checks
 */
class AuthFragmentGuard(
    private val activity: GallazaActivity
) : FragmentChecker {
    
    override fun checkFragment(supportFragmentManager: FragmentManager) {
        val authFragment = supportFragmentManager.findFragmentByTag("AuthenticationFragment")
        if (authFragment != null && GallazaCallbackController.gallazaInProcessGarveLioHandler != null) {
            activity.faceCaptureHandler.execute()
        }
    }
}
