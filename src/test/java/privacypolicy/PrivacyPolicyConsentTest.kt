/*
 * Runs the privacy policy screen in a session that offers English and Lithuanian texts, with the
 * host's locale set to Lithuanian. The test checks the text the WebView loads, that disagreeing
 * records nothing, and that agreeing sends the locale and the consent before moving to country
 * selection.
 */
package privacypolicy

import android.webkit.WebView
import app.countryselection2.CountrySelectionFragment
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaLocaleEnum
import identification.IdentificationDriver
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
    private var driver: IdentificationDriver? = null

    @After
    fun stop() { driver?.stop() }

    @Test
    fun disagreeingAsksAgainAndAgreeingSendsTheConsent() {
        val policy = mapOf("en" to "<p>Policy</p>", "lt" to "<p>Politika</p>")
        // The trailing lambda sets the host's locale before the flow starts. The LT locale picks
        // the "lt" text.
        val run = IdentificationDriver(mapOf("countries" to listOf("LT", "LV"), "privacyPolicy" to policy)) {
            it.selectedLocale = GallazaLocaleEnum.LT.locale
        }.also { driver = it }
        val screen = run.await(PrivacyPolicyFragment::class.java)
        // single() fails on zero WebViews or on more than one. The shadow reports the data most
        // recently loaded.
        assertEquals("<p>Politika</p>", shadowOf(run.views().filterIsInstance<WebView>().single()).lastLoadDataWithBaseURL.data)

        run.tap("I do not agree")
        assertNotNull("the disagree dialog shows", run.find("Back to the privacy policy"))
        run.tap("Back to the privacy policy")
        assertNull(run.find("Back to the privacy policy"))
        // Null rather than false: disagreeing sends nothing to the backend.
        assertNull(run.session.privacyPolicyAccepted)

        run.tap("I agree")
        run.await(CountrySelectionFragment::class.java)
        assertEquals("lt" to true, run.session.let { it.privacyPolicyLocale to it.privacyPolicyAccepted })
        // The policy screen is no longer added once country selection shows.
        assertEquals(false, screen.isAdded)
    }
}
