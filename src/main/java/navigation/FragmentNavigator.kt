/*
 * Swaps the screens of the face-authentication flow in one shared container,
 * IdRes.fragmentContainer, using the FragmentManager the caller passes in. Most show methods
 * replace whatever is in that container. The camera-permission and IxsaVan screens are instead
 * added on top under fixed tags, and their hide methods find and remove them by those same tags.
 * The class keeps no state of its own, so a tag string is the only link between a show call and
 * its hide call, and the two must stay identical. The IxsaVan pair uses commitNow and finishes
 * before returning; the other methods use commit, which runs the transaction later on the main
 * thread.
 */
package navigation

import androidx.fragment.app.FragmentManager
import com.gallaza.gallazaSdk.camerapermission.presentation.views.CameraPermissionFragment
import app.faceauth.view.FaceAuthCaptureFragment
import app.faceauth.view.FaceAuthFragment
import app.faceauth.view.FaceAuthResultsFragment
import app.faceauth.view.FaceAuthSplashFragment
import app.faceauth.view.FaceAuthenticationFragment
import app.ids.AnimRes
import app.ids.IdRes
import app.ui.language.LanguageSelectionFragment

internal class FragmentNavigator {
    /**
     * Replace removes every fragment currently added to the container, including any overlay added
     * by the permission or IxsaVan methods, and then adds the new fragment.
     */
    fun showFaceCameraFragment(supportFragmentManager: FragmentManager) {
        val faceCameraFragment = FaceAuthFragment()

        supportFragmentManager.beginTransaction()
            .replace(
                IdRes.fragmentContainer,
                faceCameraFragment,
                "FaceAuthenticationFaceCameraFragment"
            )
            .commit()
    }

    fun showCameraPermissionFragment(supportFragmentManager: FragmentManager) {
        // Returns early when the manager knows any fragment with this tag, whether or not it is
        // added, so this method never adds a second one alongside a known one.
        val cameraPermissionFragment = supportFragmentManager.findFragmentByTag("CameraPermissionFragment")
        if (cameraPermissionFragment != null) { return }

        supportFragmentManager.beginTransaction()
            .add(
                IdRes.fragmentContainer,
                CameraPermissionFragment(),
                "CameraPermissionFragment"
            )
            .commit()
    }

    fun showFaceAuthenticationFragment(supportFragmentManager: FragmentManager) {
        val faceAuthenticationFragment = FaceAuthenticationFragment()

        supportFragmentManager.beginTransaction()
            .replace(
                IdRes.fragmentContainer,
                faceAuthenticationFragment,
                "FaceAuthenticationFragment"
            )
            .commit()
    }

    fun showLanguageSelectionFragment(supportFragmentManager: FragmentManager) {
        val languageSelectionFragment = LanguageSelectionFragment()

        supportFragmentManager.beginTransaction()
            .replace(
                IdRes.fragmentContainer,
                languageSelectionFragment,
                "LanguageSelectionFragment"
            )
            .commit()
    }

    fun showIxsaVanFragment(supportFragmentManager: FragmentManager) {
        val previousPhotoResultFragment = supportFragmentManager
            .findFragmentByTag("FaceAuthenticationIxsaVanFragment")
        val isPreviousPhotoResultFragmentAdded = previousPhotoResultFragment != null && previousPhotoResultFragment.isAdded
        // Skips only when a fragment is found and already added; a found fragment that is not added
        // still leads to a new one.
        if (isPreviousPhotoResultFragmentAdded) { return }

        val photoResultFragment = FaceAuthCaptureFragment()

        // commitNow runs the transaction before returning, so an immediate findFragmentByTag with
        // this tag already finds the new fragment.
        supportFragmentManager.beginTransaction()
            .add(
                IdRes.fragmentContainer,
                photoResultFragment,
                "FaceAuthenticationIxsaVanFragment"
            )
            .commitNow()
    }

    fun showFaceResultsFragment(supportFragmentManager: FragmentManager) {
        val resultsFragment = FaceAuthResultsFragment()

        supportFragmentManager.beginTransaction()
            .replace(
                IdRes.fragmentContainer,
                resultsFragment,
                "FaceAuthenticationResultsFragment"
            )
            .commit()
    }

    fun showSplashScreenFragment(supportFragmentManager: FragmentManager) {
        val splashScreenFragment = FaceAuthSplashFragment()

        supportFragmentManager.beginTransaction()
            .setCustomAnimations(AnimRes.enter, AnimRes.exit)
            .replace(
                IdRes.fragmentContainer,
                splashScreenFragment,
                "FaceAuthenticationSplashScreenFragment"
            )
            .commit()
    }

    fun hideCameraPermissionFragment(supportFragmentManager: FragmentManager) {
        // Finds the fragment by the tag that showCameraPermissionFragment uses; if nothing carries
        // the tag, the method does nothing.
        val foundCameraPermissionFragment = supportFragmentManager.findFragmentByTag("CameraPermissionFragment")
        if (foundCameraPermissionFragment == null) { return }

        supportFragmentManager.beginTransaction()
            .remove(foundCameraPermissionFragment)
            .commit()
    }

    /**
     * Counterpart of showIxsaVanFragment; commitNow means the fragment is already removed when
     * this method returns.
     */
    fun hideIxsaVanFragment(supportFragmentManager: FragmentManager) {
        val faceFragment = supportFragmentManager
            .findFragmentByTag("FaceAuthenticationIxsaVanFragment")
        if (faceFragment == null) { return }

        supportFragmentManager.beginTransaction()
            .remove(faceFragment)
            .commitNow()
    }
}
