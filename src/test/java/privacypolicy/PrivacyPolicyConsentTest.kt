package privacypolicy

import android.webkit.WebView
import app.countryselection2.CountrySelectionFragment
import app.flow.IntakeRun
import backend.BackendServer
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaLocaleEnum
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A session with a privacy policy shows it in the host's language; consent goes to the backend and the flow goes on. */
@RunWith(RobolectricTestRunner::class)
class PrivacyPolicyConsentTest {
    private val server = BackendServer.start()

    @After
    fun stop() = server.stop()

    @Test
    fun disagreeingAsksAgainAndAgreeingSendsTheConsent() {
        val policy = mapOf("en" to "<p>Policy</p>", "lt" to "<p>Politika</p>")
        val run = IntakeRun(server, mapOf("countries" to listOf("LT", "LV"), "privacyPolicy" to policy), GallazaLocaleEnum.LT)
        val screen = run.screen(PrivacyPolicyFragment::class.java)
        assertEquals("<p>Politika</p>", shadowOf(run.shown().filterIsInstance<WebView>().single()).lastLoadData.data)

        run.tap("I do not agree")
        assertNotNull("the disagree dialog shows", run.find("Back to the privacy policy"))
        run.tap("Back to the privacy policy")
        assertNull(run.find("Back to the privacy policy"))
        assertNull(server.session(run.token)!!.privacyPolicyAccepted)

        run.tap("I agree")
        run.screen(CountrySelectionFragment::class.java)
        assertEquals("lt" to true, server.session(run.token)!!.let { it.privacyPolicyLocale to it.privacyPolicyAccepted })
        assertEquals(false, screen.isAdded)
    }
}
