/*
 * Checks the language picker from two entry points: the privacy policy screen of an
 * identification, and the face-authentication screen started by the host. The driver's lambda sets
 * the host's settings before the start. After a pick, each case checks the chosen locale in the
 * settings and in the activity's resource configuration, and checks that the earlier screen is
 * back.
 */
package app.ui.language

import app.faceauth.view.FaceAuthenticationFragment
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaLocaleEnum
import com.gallaza.gallazaSdk.faceauthentication.api.FaceAuthenticationInitialization
import identification.IdentificationDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import privacypolicy.PrivacyPolicyFragment

/** The language button opens the list; a pick sets the locale and the flow goes back where it was. */
@RunWith(RobolectricTestRunner::class)
class LanguageSelectionTest {
    /**
     * Lets stop end the session the running case built.
     */
    private var driver: IdentificationDriver? = null

    @After
    fun stop() { driver?.stop() }

    @Test
    fun pickInIdentificationSetsBothSettingsAndReturns() {
        val run = IdentificationDriver(mapOf("privacyPolicy" to mapOf("en" to "<p>Policy</p>"))) {
            // English is the starting locale, so a switch to Lithuanian is visible.
            it.selectedLocale = GallazaLocaleEnum.EN.locale
        }.also { driver = it }
        val privacy = run.await(PrivacyPolicyFragment::class.java)
        // On the privacy screen this control opens the language list.
        run.tap("nextButton")
        val languages = run.await(LanguageSelectionFragment::class.java)
        run.tap("Lietuvių")

        // Resolves only when the list is gone and the same privacy fragment instance is resumed
        // again, which shows the flow returned to the existing screen.
        run.awaitValue("the privacy screen again") { privacy.takeIf { !languages.isAdded && it.isResumed } }
        assertEquals("lt", run.main.mainViewModel.gallazaSettings.selectedLocale)
        // The main view model's copy and the controller singleton's settings must both carry the
        // pick.
        assertEquals("lt", GallazaController.getInstance().settings.selectedLocale)
        assertEquals("lt", run.sdk.resources.configuration.locales[0].language)
    }

    @Test
    fun faceAuthenticationAppliesTheHostLocaleAndReturnsAfterAPick() {
        val run = IdentificationDriver(mapOf("faceAuth" to mapOf("type" to "AUTHENTICATION", "method" to "FACE_MATCHING"))) {
            it.selectedLocale = GallazaLocaleEnum.LT.locale
            it.faceAuthenticationInitialization = FaceAuthenticationInitialization(it.authToken)
        }.also { driver = it }
        // The host's Lithuanian choice is applied before any screen shows.
        assertEquals("lt", run.sdk.resources.configuration.locales[0].language)
        run.await(FaceAuthenticationFragment::class.java)
        run.tap("headerImage")
        val languages = run.await(LanguageSelectionFragment::class.java)
        run.tap("Polski")

        run.await(FaceAuthenticationFragment::class.java)
        // By the time face authentication is back, the list has been removed, not merely covered.
        assertFalse(languages.isAdded)
        assertEquals("pl", GallazaController.getInstance().settings.selectedLocale)
        assertEquals("pl", run.sdk.resources.configuration.locales[0].language)
    }
}
