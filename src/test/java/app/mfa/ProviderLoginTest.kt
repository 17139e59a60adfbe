/*
 * Robolectric tests that drive the flow through IdentificationDriver, started with fake providers.
 * One test answers an MFA challenge and checks the session's provider login state. The other
 * presses back during the login check and expects the screen to stay and the flow to go on.
 */
package app.mfa

import android.view.View
import android.widget.EditText
import app.countryselection2.PredefinedCountryFragment
import identification.IdentificationDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.R

/** From the host's start the user picks a provider, logs in, answers its MFA code and reaches the country screen. */
@RunWith(RobolectricTestRunner::class)
class ProviderLoginTest {
    /**
     * Held in a field so stop runs after every test, even one that fails midway.
     */
    private var driver: IdentificationDriver? = null

    @After
    fun stop() { driver?.stop() }

    @Test
    fun providerLoginWithMfaGoesOnToTheCountryScreen() {
        // The challenge type and its answer; the same code is typed into the MFA field below.
        val mfa = mapOf("challenge" to "MFA_RESPONSE_ONE_TIME_PASS", "answer" to "123456")
        val d = IdentificationDriver(mapOf("providers" to listOf(
            mapOf("providerId" to "p1", "providerName" to "City Power", "username" to "ann", "password" to "pw1", "mfa" to listOf(mfa)),
            mapOf("providerId" to "p2", "providerName" to "Water Works", "username" to "bob", "password" to "pw2"),
        ))).also { driver = it }
        d.await(ProviderSelectionFragment::class.java)
        d.tap("City Power")
        d.logIn("ann", "pw1")
        // Types the code straight into the field found by its id instead of going through the
        // driver.
        d.await(MfaFragment::class.java).requireView().findViewById<EditText>(R.id.gallazaMfaInputField).setText("123456")
        d.tap("gallazaMfaContinueButton")

        d.await(PredefinedCountryFragment::class.java)
        // Reaching the country screen is not enough on its own; the session snapshot must also
        // record the provider login as LOGGED_IN.
        assertEquals("LOGGED_IN", (d.session.snapshot()["provider"] as Map<*, *>)["login"])
    }

    @Test
    fun backWhileTheLoginIsCheckedLetsTheLoginGoOn() {
        val d = IdentificationDriver(mapOf("providers" to listOf(
            mapOf("providerId" to "p2", "providerName" to "Water Works", "username" to "bob", "password" to "pw2"),
        ))).also { driver = it }
        d.await(ProviderSelectionFragment::class.java)
        d.tap("Water Works")
        val screen = d.await(ProviderLoginFragment::class.java)
        val login = screen.requireView()
        login.findViewById<EditText>(app.ids.IdRes.provider_login_name_edit_text).setText("bob")
        login.findViewById<EditText>(app.ids.IdRes.provider_login_password_edit_text).setText("pw2")
        login.findViewById<View>(app.ids.IdRes.provider_login_continue_button).performClick()
        // Back is pressed right after continue, before the check can finish.
        // executePendingTransactions applies any fragment change at once, so isResumed reflects
        // it.
        d.sdk.onBackPressedDispatcher.onBackPressed()
        d.sdk.supportFragmentManager.executePendingTransactions()

        assertTrue("the login screen stays while the login is checked", screen.isResumed)
        d.await(PredefinedCountryFragment::class.java)
    }
}
