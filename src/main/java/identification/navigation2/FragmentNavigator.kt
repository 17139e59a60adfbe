package identification.navigation2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.camera.DocumentCameraFragment2
import com.gallaza.gallazaSdk.camerapermission.presentation.views.CameraPermissionFragment
import confirmation.ConfirmationFragment
import confirmation.OnBoardingFragment
import app.countryselection2.CountrySelectionFragment
import app.countryselection2.PredefinedCountryFragment
import app.document.DocumentPhotoFragment
import documentselection.ui.DocumentSelectionFragment
import face.camera.FaceCameraSessionFragment
import ixsavan.IxsaVanFragmentV2
import app.ids.AnimRes
import app.ids.IdRes
import app.ui.language.LanguageSelectionFragment
import util.log.Logger
import app.mfa.MfaCaptchaFragment
import app.mfa.MfaFragment
import app.mfa.MfaMethodSelectionFragment
import app.mfa.ProviderLoginFragment
import app.mfa.ProviderSelectionFragment
import app.nfc.NfcReadingFragment
import app.nfc.NfcRequiredFragment
import app.nfc.NfcTimeOutFragment
import privacypolicy.PrivacyPolicyFragment
import questionnaire.ui.QuestionnaireFragment
import app.ui.results.IdentificationResultFragment
import app.ui.results.GarveLioFragment2
import app.ui.results.IdentificationSuspectedResultsFragmentV2
import app.ui.results.ManualApprovedFragment
import app.ui.results.ManualFailedFragment
import app.ui.results.ManualWaitingFragment
import splash.SplashScreenFragment
import support.AdditionalSupportFragment
import uploadphoto.UploadPhotoResultFragment

/**
 * Stateless router: each method receives the FragmentManager and works only through the shared
 * container and a string tag. A screen can be found or removed later only if add and remove use
 * the same tag.
 */
class FragmentNavigator {

    /**
     * Read on every access, so each transaction uses the current IdRes.containerId value.
     */
    private val containerId: Int
        get() = IdRes.containerId

    /**
     * "AuthenticationFragment" is shared by GarveLioFragment2 and the
     * ManualFailed/Approved/Waiting screens. ensureAuthentication, removeAuthentication and
     * isAuthenticationVisible act on whichever of these currently holds the tag.
     */
    fun showAuthenticationFragment(supportFragmentManager: FragmentManager, fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(containerId, fragment, "AuthenticationFragment")
            .commitNow()
    }

    /**
     * When shouldReplaceIfPresent is false, a new instance is added only if no fragment holds the
     * tag. Any manual-result screen already shown under it counts as present and is left in place.
     */
    fun ensureAuthentication(supportFragmentManager: FragmentManager, shouldReplaceIfPresent: Boolean) {
        if (shouldReplaceIfPresent) {
            addAuthentication(supportFragmentManager)
        } else {
            val authenticationFragment = supportFragmentManager.findFragmentByTag("AuthenticationFragment")
            if (authenticationFragment == null) {
                addAuthentication(supportFragmentManager)
            }
        }
    }

    fun addAuthentication(supportFragmentManager: FragmentManager) {
        Logger.debug("authAdded")

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val authenticationFragment = GarveLioFragment2()

        fragmentTransaction.replace(
            containerId, authenticationFragment, "AuthenticationFragment"
        )
        fragmentTransaction.setCustomAnimations(
            android.R.anim.fade_in, android.R.anim.fade_out
        )
        // commitNow runs the transaction before returning, so the tag is resolvable by the next
        // statement. It throws if the manager has already saved its state.
        fragmentTransaction.commitNow()
    }

    /**
     * Pass commitAllowingStateLoss = true when this may run after the host saved its state. There
     * commitNow would throw IllegalStateException, while this path lets the removal be lost if the
     * state is restored.
     */
    fun removeAuthentication(supportFragmentManager: FragmentManager, commitAllowingStateLoss: Boolean = false) {
        val existingFragment = supportFragmentManager.findFragmentByTag("AuthenticationFragment")
        if (existingFragment != null) {
            Logger.debug("removingAuth")
            if (commitAllowingStateLoss) {
                supportFragmentManager.beginTransaction().remove(existingFragment).commitAllowingStateLoss()
            } else {
                supportFragmentManager.beginTransaction().remove(existingFragment).commitNow()
            }
        }
    }

    /**
     * commitAllowingStateLoss does not throw after the state is saved, but the replacement may not
     * survive a restore of that state.
     */
    fun showAuthenticationWithTransition(supportFragmentManager: FragmentManager) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
            .replace(containerId, ManualFailedFragment(), "AuthenticationFragment")
            .commitAllowingStateLoss()
    }

    fun showAuthenticationAnimated(supportFragmentManager: FragmentManager) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
            .replace(containerId, ManualApprovedFragment(), "AuthenticationFragment")
            .commitAllowingStateLoss()
    }

    /**
     * Plain commit() is scheduled, not immediate. isAuthenticationVisible called right after can
     * still report the previous fragment.
     */
    fun showAuthenticationPending(supportFragmentManager: FragmentManager) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
            .replace(containerId, ManualWaitingFragment(), "AuthenticationFragment")
            .commit()
    }

    /**
     * Null when no fragment holds the tag. isVisible is also false while the fragment is hidden,
     * detached or not yet attached to a window.
     */
    fun isAuthenticationVisible(supportFragmentManager: FragmentManager): Boolean {
        val authenticationFragment = supportFragmentManager.findFragmentByTag("AuthenticationFragment")
        return authenticationFragment != null && authenticationFragment.isVisible
    }

    /**
     * A fragment found by tag but not added is treated as absent and a new one is added. add()
     * layers the result over the current content instead of replacing it.
     */
    fun addFaceCameraResult(supportFragmentManager: FragmentManager) {
        val fragment = supportFragmentManager.findFragmentByTag("FACE_CAMERA_RESULT_FRAGMENT")
        if (fragment == null || !fragment.isAdded) {
            Logger.debug("addFaceResult")
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
                .add(containerId, IxsaVanFragmentV2(), "FACE_CAMERA_RESULT_FRAGMENT")
                .commitNow()
        }
    }

    fun removeFaceCameraResult(supportFragmentManager: FragmentManager) {
        val faceCameraResultFragment = supportFragmentManager.findFragmentByTag("FACE_CAMERA_RESULT_FRAGMENT")
        if (faceCameraResultFragment != null) {
            Logger.debug("removingfaceresult")
            supportFragmentManager.beginTransaction().remove(faceCameraResultFragment)
                .commitNow()
        }
    }

    /**
     * Same null and visibility rules as isAuthenticationVisible.
     */
    fun isFaceCameraResultVisible(supportFragmentManager: FragmentManager): Boolean {
        val faceResultFragment = supportFragmentManager.findFragmentByTag("FACE_CAMERA_RESULT_FRAGMENT")
        return faceResultFragment != null && faceResultFragment.isVisible
    }

    /**
     * With shouldForceReplace true, this acts only when a session fragment already exists, and
     * then swaps in a fresh instance. With it false, every call replaces the container, even if a
     * session is already shown.
     */
    fun addFaceCameraSession(supportFragmentManager: FragmentManager, shouldForceReplace: Boolean = false) {
        val existingFragment = supportFragmentManager.findFragmentByTag("FACE_CAMERA_SESSION_FRAGMENT")
        if (shouldForceReplace && existingFragment == null) {
            return
        }

        Logger.debug("addingFaceCamera")

        supportFragmentManager.beginTransaction()
            .setCustomAnimations(AnimRes.enterAnim1, AnimRes.exitAnim1)
            .replace(containerId, FaceCameraSessionFragment(), "FACE_CAMERA_SESSION_FRAGMENT")
            .commitNow()
    }

    fun removeFaceCameraSession(supportFragmentManager: FragmentManager) {
        // The exit animation plays on this removal. commitNow means the tag no longer resolves
        // once this returns.
        supportFragmentManager.findFragmentByTag("FACE_CAMERA_SESSION_FRAGMENT")
            ?.let {
                supportFragmentManager.beginTransaction()
                    .setCustomAnimations(AnimRes.enterAnim1, AnimRes.exitAnim1)
                    .remove(it)
                    .commitNow()
            }
    }

    /**
     * With shouldForceReplace and no existing fragment, nothing happens. Otherwise a new
     * DocumentCameraFragment2 replaces the container when none exists, when showDocumentSelection
     * is false, or when forced. A null showDocumentSelection acts like true, so an existing camera
     * is kept.
     */
    fun addDocumentsCameraSession(supportFragmentManager: FragmentManager, showDocumentSelection: Boolean?, isUseZoomIdCheck: Boolean?, shouldForceReplace: Boolean = false) {
        val existingFragment = supportFragmentManager.findFragmentByTag("DocumentsCameraSessionFragment")

        if (shouldForceReplace && existingFragment == null) {
            return
        }

        if (existingFragment == null || showDocumentSelection == false || shouldForceReplace) {
            Logger.debug("addingCamera")
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            // A true isUseZoomIdCheck skips the custom animations. False or null both use
            // enterAnim1/exitAnim1.
            if (isUseZoomIdCheck == true) {
                fragmentTransaction.replace(containerId, DocumentCameraFragment2(), "DocumentsCameraSessionFragment").commitNow()
            } else {
                fragmentTransaction
                    .setCustomAnimations(AnimRes.enterAnim1, AnimRes.exitAnim1)
                    .replace(containerId, DocumentCameraFragment2(), "DocumentsCameraSessionFragment")
                    .commitNow()
            }
        }
    }

    fun removeDocumentsCameraSession(supportFragmentManager: FragmentManager) {
        val existingDocumentsCameraFragment = supportFragmentManager.findFragmentByTag("DocumentsCameraSessionFragment")

        if (existingDocumentsCameraFragment != null) {
            Logger.debug("removingCameraFragment")
            supportFragmentManager.beginTransaction().remove(existingDocumentsCameraFragment).commitNow()
        }
    }

    /**
     * Shares the "IdentificationSessionInitialFragment" tag with addIdentificationInitialFragment,
     * so removeInitialAgreement removes either screen. Because commit() is asynchronous, a lookup
     * right after this returns may not see the new fragment yet.
     */
    fun addIdentificationSessionInitial(supportFragmentManager: FragmentManager, isTransitionAnimationApplied: Boolean = false) {
        Logger.debug("addingInitial")

        val fragment = CountrySelectionFragment()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if (isTransitionAnimationApplied) {
            fragmentTransaction
                .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
                .replace(containerId, fragment, "IdentificationSessionInitialFragment")
                .commit()
        } else {
            fragmentTransaction
                .replace(containerId, fragment, "IdentificationSessionInitialFragment")
                .commit()
        }
    }

    /**
     * Returns true only when a fragment held the tag and was removed synchronously. Returns false
     * when nothing matched, including while an earlier commit() that adds it is still pending.
     */
    fun removeInitialAgreement(supportFragmentManager: FragmentManager): Boolean {
        val existingFragment = supportFragmentManager.findFragmentByTag("IdentificationSessionInitialFragment")

        return if (existingFragment != null) {
            Logger.debug("removingInitialAgre")

            supportFragmentManager.beginTransaction()
                .remove(existingFragment)
                .commitNow()
            true
        } else {
            false
        }
    }

    /**
     * Same tag and commit timing as addIdentificationSessionInitial; only the fragment class
     * differs.
     */
    fun addIdentificationInitialFragment(supportFragmentManager: FragmentManager, isTransitionAnimationApplied: Boolean = false) {
        val fragment = PredefinedCountryFragment()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if (isTransitionAnimationApplied) {
            fragmentTransaction
                .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
                .replace(containerId, fragment, "IdentificationSessionInitialFragment")
                .commit()
        } else {
            fragmentTransaction
                .replace(containerId, fragment, "IdentificationSessionInitialFragment")
                .commit()
        }
    }

    fun addConfirmation(supportFragmentManager: FragmentManager) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
            .replace(containerId, ConfirmationFragment(), "ConfirmationFragment")
            .commit()
    }

    fun removeConfirmation(supportFragmentManager: FragmentManager) {
        val confirmationFragment = supportFragmentManager.findFragmentByTag("ConfirmationFragment")
        if (confirmationFragment != null) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
                .remove(confirmationFragment)
                .commitNow()
        }
    }

    /**
     * OnBoardingFragment is added by addConfirmationNoTransition under the "ConfirmationFragment"
     * tag. This method and removeConfirmation therefore remove whichever of the two screens holds
     * that tag.
     */
    fun removeOnBoarding(supportFragmentManager: FragmentManager) {
        val onBoardingFragment = supportFragmentManager.findFragmentByTag("ConfirmationFragment")
        if (onBoardingFragment != null) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
                .remove(onBoardingFragment)
                .commitNow()
        }
    }

    /**
     * Returns false and changes nothing when the tag already exists. Returns true after a
     * synchronous add() over the current content.
     */
    fun addUploadPhoto(supportFragmentManager: FragmentManager): Boolean {
        val existingFragment = supportFragmentManager.findFragmentByTag("UploadPhotoFragment")

        return if (existingFragment == null) {
            supportFragmentManager.beginTransaction()
                .add(containerId, UploadPhotoResultFragment(), "UploadPhotoFragment")
                .commitNow()
            true
        } else {
            false
        }
    }

    fun removeUploadPhoto(supportFragmentManager: FragmentManager) {
        val existingFragment = supportFragmentManager.findFragmentByTag("UploadPhotoFragment")
        if (existingFragment != null) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
                .remove(existingFragment)
                .commitNow()
        }
    }

    fun addNfcReading(supportFragmentManager: FragmentManager) {
        supportFragmentManager.beginTransaction()
            .replace(containerId, NfcReadingFragment(), "NFCReadingFragment")
            .commit()
    }

    fun addNfcReadingTimeout(supportFragmentManager: FragmentManager) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
            .replace(containerId, NfcTimeOutFragment(), "NFCReadingTimeOutFragment")
            .commit()
    }

    fun addNfcRequired(supportFragmentManager: FragmentManager) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
            .replace(containerId, NfcRequiredFragment(), "NFCRequiredFragment")
            .commit()
    }

    /**
     * commit() is asynchronous, so the tag still resolves until the transaction runs.
     */
    fun removeNfcRequired(supportFragmentManager: FragmentManager) {
        val existingNfcRequiredFragment = supportFragmentManager.findFragmentByTag("NFCRequiredFragment")
        if (existingNfcRequiredFragment != null) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
                .remove(existingNfcRequiredFragment)
                .commit()
        }
    }

    /**
     * add() keeps the fragment below attached. There is no existence check, so each call adds
     * another instance, and removeLanguageSelection removes one per call.
     */
    fun addLanguageSelection(supportFragmentManager: FragmentManager) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(AnimRes.enterAnim3, AnimRes.exitAnim3)
            .add(containerId, LanguageSelectionFragment(), "LanguageSelectionFragment")
            .commitNow()
    }

    fun removeLanguageSelection(supportFragmentManager: FragmentManager) {
        val existingLanguageSelectionFragment = supportFragmentManager.findFragmentByTag("LanguageSelectionFragment")
        if (existingLanguageSelectionFragment != null) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(AnimRes.enterAnim1, AnimRes.exitAnim1)
                .remove(existingLanguageSelectionFragment)
                .commit()
        }
    }

    fun addDocumentSelection(supportFragmentManager: FragmentManager) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
            .replace(containerId, DocumentSelectionFragment(), "DocumentSelectionFragment")
            .commit()
    }

    fun removeDocumentSelection(supportFragmentManager: FragmentManager) {
        val existingDocumentSelectionFragment = supportFragmentManager.findFragmentByTag("DocumentSelectionFragment")
        if (existingDocumentSelectionFragment != null) {
            supportFragmentManager.beginTransaction().remove(existingDocumentSelectionFragment).commitNow()
        }
    }

    fun addDocumentSelectionAnimated(supportFragmentManager: FragmentManager) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
            .replace(containerId, DocumentSelectionFragment(), "DocumentSelectionFragment")
            .commitAllowingStateLoss()
    }

    fun addProviderSelection(supportFragmentManager: FragmentManager) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
            .replace(containerId, ProviderSelectionFragment(), "ProviderSelectionFragment")
            .commit()
    }

    fun removeProviderSelection(supportFragmentManager: FragmentManager) {
        val existingProviderSelectionFragment = supportFragmentManager.findFragmentByTag("ProviderSelectionFragment")
        if (existingProviderSelectionFragment != null) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
                .remove(existingProviderSelectionFragment)
                .commitNow()
        }
    }

    fun addProviderLogin(supportFragmentManager: FragmentManager) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
            .replace(containerId, ProviderLoginFragment(), "ProviderLoginFragment")
            .commit()
    }

    /**
     * Layers login over the current screen, where addProviderLogin replaces it. Both use one tag,
     * so lookup returns a single fragment and removeProviderLogin removes one instance per call.
     */
    fun addProviderLoginOnTop(supportFragmentManager: FragmentManager) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
            .add(containerId, ProviderLoginFragment(), "ProviderLoginFragment")
            .commit()
    }

    fun removeProviderLogin(supportFragmentManager: FragmentManager) {
        val existingProviderLoginFragment = supportFragmentManager.findFragmentByTag("ProviderLoginFragment")
        if (existingProviderLoginFragment != null) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
                .remove(existingProviderLoginFragment)
                .commitNow()
        }
    }

    fun addConfirmationNoTransition(supportFragmentManager: FragmentManager) {
        supportFragmentManager.beginTransaction()
            .replace(containerId, OnBoardingFragment(), "ConfirmationFragment")
            .commit()
    }

    fun addPrivacyPolicy(supportFragmentManager: FragmentManager) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
            .replace(containerId, PrivacyPolicyFragment(), "PrivacyPolicyFragment")
            .commit()
    }

    fun removePrivacyPolicy(supportFragmentManager: FragmentManager) {
        val existingPrivacyPolicyFragment = supportFragmentManager.findFragmentByTag("PrivacyPolicyFragment")
        if (existingPrivacyPolicyFragment != null) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
                .remove(existingPrivacyPolicyFragment)
                .commitNow()
        }
    }

    /**
     * Skips the add when the tag already resolves. The commit is asynchronous, so the splash
     * becomes findable only after it runs.
     */
    fun addSplashScreen(supportFragmentManager: FragmentManager) {
        val existingSplashFragment = supportFragmentManager.findFragmentByTag("SplashScreenFragment")

        if (existingSplashFragment == null) {
            Logger.debug("addingSplash")

            supportFragmentManager.beginTransaction()
                .add(containerId, SplashScreenFragment(), "SplashScreenFragment")
                .commit()
        }
    }

    /**
     * Returns early when a permission screen already holds the tag, so repeated calls do not stack
     * duplicates once the first add has executed.
     */
    fun addCameraPermission(supportFragmentManager: FragmentManager) {
        val existingCameraPermissionFragment = supportFragmentManager.findFragmentByTag("CameraPermissionFragment")
        if (existingCameraPermissionFragment != null) {
            return
        }
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            .add(containerId, CameraPermissionFragment(), "CameraPermissionFragment")
            .commit()
    }

    fun removeCameraPermission(supportFragmentManager: FragmentManager) {
        val existingCameraPermissionFragment = supportFragmentManager.findFragmentByTag("CameraPermissionFragment")
        if (existingCameraPermissionFragment != null) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
                .remove(existingCameraPermissionFragment)
                .commit()
        }
    }

    /**
     * add() over the current content with no existence check. Each call adds a further instance
     * under the same tag.
     */
    fun addMfaMethodSelection(supportFragmentManager: FragmentManager) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
            .add(containerId, MfaMethodSelectionFragment(), "MFAMethodSelectionFragment")
            .commit()
    }

    fun removeMfaMethodSelection(supportFragmentManager: FragmentManager) {
        val existingMfaMethodFragment = supportFragmentManager.findFragmentByTag("MFAMethodSelectionFragment")
        if (existingMfaMethodFragment != null) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
                .remove(existingMfaMethodFragment)
                .commitNow()
        }
    }

    /**
     * add() plus commitNow layers the success result synchronously over whatever the container
     * holds.
     */
    fun addSuccessResults(supportFragmentManager: FragmentManager) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            .add(containerId, IdentificationResultFragment(), "SuccessResultsFragment")
            .commitNow()
    }

    /**
     * Replaces the container and tolerates a commit after the state is saved. The screen may be
     * lost if that state is restored.
     */
    fun addSuspectedResults(supportFragmentManager: FragmentManager) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            .replace(containerId, IdentificationSuspectedResultsFragmentV2(), "SuspectedResultsFragment")
            .commitAllowingStateLoss()
    }

    fun removeSuspectedResults(supportFragmentManager: FragmentManager) {
        supportFragmentManager.findFragmentByTag("SuspectedResultsFragment")?.let {
            supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
    }

    /**
     * Only replaces when no fragment holds the tag. A second call while it is shown leaves the
     * existing one untouched.
     */
    fun addAdditionalSupport(supportFragmentManager: FragmentManager) {
        val existingFragment = supportFragmentManager.findFragmentByTag("AdditionalSupportFragment")
        if (existingFragment == null) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(containerId, AdditionalSupportFragment(), "AdditionalSupportFragment")
                .commit()
        }
    }

    /**
     * Same rule as addFaceCameraResult: a fragment found by tag but not added is treated as absent
     * and a new one is layered on top.
     */
    fun addDocumentPhotoResult(supportFragmentManager: FragmentManager) {
        Logger.info("called addDocumentPhotoResultFragment")
        val existingDocumentPhotoResultTag = supportFragmentManager.findFragmentByTag("DOCUMENT_PHOTO_RESULT_FRAGMENT")
        if (existingDocumentPhotoResultTag == null || !existingDocumentPhotoResultTag.isAdded) {
            Logger.info("DocumentPhotoResultFragment is null")
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
                .add(containerId, DocumentPhotoFragment(), "DOCUMENT_PHOTO_RESULT_FRAGMENT")
                .commitNow()
        }
        Logger.info("DocumentPhotoResultFragment is not null")
    }

    fun removeDocumentPhotoResult(supportFragmentManager: FragmentManager) {
        Logger.info("called removeDocumentPhotoResultFragment")
        // commitNow removes synchronously, so the lookup logged below should already return null.
        supportFragmentManager.findFragmentByTag("DOCUMENT_PHOTO_RESULT_FRAGMENT")?.let {
            Logger.info("DOCUMENT_PHOTO_RESULT_FRAGMENT is not null")
            supportFragmentManager.beginTransaction().remove(it).commitNow()
            Logger.info("after removeDocumentPhotoResultFragment, is DOCUMENT_PHOTO_RESULT_FRAGMENT null: ${supportFragmentManager.findFragmentByTag("DOCUMENT_PHOTO_RESULT_FRAGMENT") == null}")
        }
        Logger.info("DOCUMENT_PHOTO_RESULT_FRAGMENT is null")
    }

    /**
     * Null when no fragment holds the tag. isVisible is false while the fragment is hidden,
     * detached or not yet attached.
     */
    fun isDocumentPhotoResultVisible(supportFragmentManager: FragmentManager): Boolean {
        val docPhotoFragment = supportFragmentManager.findFragmentByTag("DOCUMENT_PHOTO_RESULT_FRAGMENT")
        return docPhotoFragment != null && docPhotoFragment.isVisible
    }

    /**
     * add() over the current content with no existence check. Each call adds another captcha
     * instance.
     */
    fun addMfaCaptchaMethod(supportFragmentManager: FragmentManager) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
            .add(containerId, MfaCaptchaFragment(), "MFACaptchaMethodFragment")
            .commit()
    }

    fun removeMfaCaptchaMethod(supportFragmentManager: FragmentManager) {
        val existingMfaMethodFragment = supportFragmentManager.findFragmentByTag("MFACaptchaMethodFragment")
        if (existingMfaMethodFragment != null) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
                .remove(existingMfaMethodFragment)
                .commitNow()
        }
    }

    /**
     * add() over the current content. The screen below stays attached, and removeMfaGeneral
     * reveals it again.
     */
    fun addMfaGeneral(supportFragmentManager: FragmentManager) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
            .add(containerId, MfaFragment(), "MFAGeneralFragment")
            .commit()
    }

    fun removeMfaGeneral(supportFragmentManager: FragmentManager) {
        val existingMfaGeneralFragment = supportFragmentManager.findFragmentByTag("MFAGeneralFragment")
        if (existingMfaGeneralFragment != null) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
                .remove(existingMfaGeneralFragment)
                .commitNow()
        }
    }

    /**
     * Replaces whatever the container holds. removeQuestionnaire leaves the container empty rather
     * than restoring the previous screen.
     */
    fun addQuestionnaire(supportFragmentManager: FragmentManager) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
            .replace(containerId, QuestionnaireFragment(), "QuestionnaireFragment")
            .commit()
    }

    fun removeQuestionnaire(supportFragmentManager: FragmentManager) {
        val existingQuestionnaireFragment = supportFragmentManager.findFragmentByTag("QuestionnaireFragment")
        if (existingQuestionnaireFragment != null) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(AnimRes.enterAnim2, AnimRes.exitAnim2)
                .remove(existingQuestionnaireFragment)
                .commitNow()
        }
    }
}
