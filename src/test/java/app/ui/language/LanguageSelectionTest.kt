package app.ui.language

import app.faceauth.view.FaceAuthenticationFragment
import app.flow.IntakeRun
import backend.BackendServer
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaLocaleEnum
import com.gallaza.gallazaSdk.api.ui.GallazaFaceAuthUISettings
import com.gallaza.gallazaSdk.faceauthentication.api.FaceAuthenticationInitialization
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
    private val server = BackendServer.start()

    @After
    fun stop() = server.stop()

    @Test
    fun pickInIdentificationSetsBothSettingsAndReturns() {
        val run = IntakeRun(server, mapOf("privacyPolicy" to mapOf("en" to "<p>Policy</p>")), GallazaLocaleEnum.EN)
        val privacy = run.screen(PrivacyPolicyFragment::class.java)
        run.tap("nextButton")
        val languages = run.screen(LanguageSelectionFragment::class.java)
        run.tap("Lietuvių")

        run.until("the privacy screen again") { privacy.takeIf { !languages.isAdded && it.isResumed } }
        assertEquals("lt", run.mainActivity.mainViewModel.gallazaSettings.selectedLocale)
        assertEquals("lt", GallazaController.getInstance().settings.selectedLocale)
        assertEquals("lt", run.sdk.resources.configuration.locales[0].language)
    }

    @Test
    fun faceAuthenticationAppliesTheHostLocaleAndReturnsAfterAPick() {
        val run = IntakeRun(server, mapOf("faceAuth" to mapOf("type" to "AUTHENTICATION", "method" to "FACE_MATCHING")), GallazaLocaleEnum.LT) {
            it.faceAuthenticationInitialization = FaceAuthenticationInitialization(it.authToken, false, GallazaFaceAuthUISettings())
        }
        assertEquals("lt", run.sdk.resources.configuration.locales[0].language)
        run.screen(FaceAuthenticationFragment::class.java)
        run.tap("headerImage")
        val languages = run.screen(LanguageSelectionFragment::class.java)
        run.tap("Polski")

        run.screen(FaceAuthenticationFragment::class.java)
        assertFalse(languages.isAdded)
        assertEquals("pl", GallazaController.getInstance().settings.selectedLocale)
        assertEquals("pl", run.sdk.resources.configuration.locales[0].language)
    }
}
