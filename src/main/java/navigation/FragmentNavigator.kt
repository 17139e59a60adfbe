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

/**
 * Every method targets IdRes.fragmentContainer, and the tag strings are repeated between show and
 * hide methods, so the matching pairs must change together.
 */
internal class FragmentNavigator {
    fun showFaceCameraFragment(supportFragmentManager: FragmentManager) {
        // A new fragment is made on every call, and its tag is not the class name, so lookups must
        // use this exact string.
        val faceCameraFragment = FaceAuthFragment()

        supportFragmentManager.m()
            .p(
                IdRes.fragmentContainer,
                faceCameraFragment,
                "FaceAuthenticationFaceCameraFragment"
            )
            .g()
    }

    fun showCameraPermissionFragment(supportFragmentManager: FragmentManager) {
        // Same tag as in hideCameraPermissionFragment.
        val cameraPermissionFragment = supportFragmentManager.h0("CameraPermissionFragment")
        // A fragment already found under this tag stops the method, so repeated calls create no
        // second CameraPermissionFragment.
        if (cameraPermissionFragment != null) { return }

        supportFragmentManager.m()
            .c(
                IdRes.fragmentContainer,
                CameraPermissionFragment(),
                "CameraPermissionFragment"
            )
            .g()
    }

    fun showFaceAuthenticationFragment(supportFragmentManager: FragmentManager) {
        val faceAuthenticationFragment = FaceAuthenticationFragment()

        supportFragmentManager.m()
            .p(
                IdRes.fragmentContainer,
                faceAuthenticationFragment,
                "FaceAuthenticationFragment"
            )
            .g()
    }

    fun showLanguageSelectionFragment(supportFragmentManager: FragmentManager) {
        val languageSelectionFragment = LanguageSelectionFragment()

        supportFragmentManager.m()
            .p(
                IdRes.fragmentContainer,
                languageSelectionFragment,
                "LanguageSelectionFragment"
            )
            .g()
    }

    fun showIxsaVanFragment(supportFragmentManager: FragmentManager) {
        val previousPhotoResultFragment = supportFragmentManager
            .h0("FaceAuthenticationIxsaVanFragment")
        val isPreviousPhotoResultFragmentInitializedAndResumed = previousPhotoResultFragment != null && previousPhotoResultFragment.x0()
        // Skips only when a fragment is found and x0() is true; a found fragment with x0() false
        // still leads to a new one.
        if (isPreviousPhotoResultFragmentInitializedAndResumed) { return }

        val photoResultFragment = FaceAuthCaptureFragment()

        supportFragmentManager.m()
            .c(
                IdRes.fragmentContainer,
                photoResultFragment,
                "FaceAuthenticationIxsaVanFragment"
            )
            .i()
    }

    fun showFaceResultsFragment(supportFragmentManager: FragmentManager) {
        val resultsFragment = FaceAuthResultsFragment()

        supportFragmentManager.m()
            .p(
                IdRes.fragmentContainer,
                resultsFragment,
                "FaceAuthenticationResultsFragment"
            )
            .g()
    }

    fun showSplashScreenFragment(supportFragmentManager: FragmentManager) {
        val splashScreenFragment = FaceAuthSplashFragment()

        supportFragmentManager.m()
            .t(AnimRes.enter, AnimRes.exit)
            .p(
                IdRes.fragmentContainer,
                splashScreenFragment,
                "FaceAuthenticationSplashScreenFragment"
            )
            .g()
    }

    fun hideCameraPermissionFragment(supportFragmentManager: FragmentManager) {
        val foundCameraPermissionFragment = supportFragmentManager.h0("CameraPermissionFragment")
        // A null result means nothing is shown under this tag, so there is nothing to hide.
        if (foundCameraPermissionFragment == null) { return }

        supportFragmentManager.m()
            .n(foundCameraPermissionFragment)
            .g()
    }

    fun hideIxsaVanFragment(supportFragmentManager: FragmentManager) {
        val faceFragment = supportFragmentManager
            .h0("FaceAuthenticationIxsaVanFragment")
        // A null result means nothing is shown under this tag, so there is nothing to hide.
        if (faceFragment == null) { return }

        supportFragmentManager.m()
            .n(faceFragment)
            .i()
    }
}
