package app.mfa

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.ids.IdRes
import backend.BackendServer
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sdk.R
import java.time.Duration

/** From the host's start the user picks a provider, logs in, answers its MFA code and reaches the country screen. */
@RunWith(RobolectricTestRunner::class)
class ProviderLoginTest {
    private val server = BackendServer.start()
    private lateinit var sdk: GallazaMainActivity

    @After
    fun stop() = server.stop()

    @Test
    fun providerLoginWithMfaGoesOnToTheCountryScreen() {
        val token = start()
        shown("ProviderSelectionFragment").findViewById<RecyclerView>(IdRes.provider_selection_list)
            .findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        logIn("ann", "pw1")
        val code = shown("MFAGeneralFragment")
        code.findViewById<EditText>(R.id.gallazaMfaInputField).setText("123456")
        code.findViewById<View>(R.id.gallazaMfaContinueButton).performClick()

        shown("IdentificationSessionInitialFragment")
        assertEquals("LOGGED_IN", (server.session(token)!!.snapshot()["provider"] as Map<*, *>)["login"])
    }

    private fun start(): String {
        System.setProperty(BackendServer.BASE_URL_PROPERTY, server.baseUrl)
        val mfa = mapOf("challenge" to "MFA_RESPONSE_ONE_TIME_PASS", "answer" to "123456")
        val token = server.createSession(mapOf("providers" to listOf(
            mapOf("providerId" to "p1", "providerName" to "City Power", "username" to "ann", "password" to "pw1", "mfa" to listOf(mfa)),
            mapOf("providerId" to "p2", "providerName" to "Water Works", "username" to "bob", "password" to "pw2"),
        )))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        GallazaController.getInstance().startIdentification(host, GallazaSettingsV2.GallazaBuilderV2().withAuthToken(token).build())
        sdk = Robolectric.buildActivity(GallazaMainActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        return token
    }

    private fun logIn(user: String, password: String) {
        val login = shown("ProviderLoginFragment")
        login.findViewById<EditText>(IdRes.provider_login_name_edit_text).setText(user)
        login.findViewById<EditText>(IdRes.provider_login_password_edit_text).setText(password)
        login.findViewById<View>(IdRes.provider_login_continue_button).performClick()
    }

    /** The view of the screen under [tag] once it is resumed, while the backend's answers come in. */
    private fun shown(tag: String): View =
        await(tag) { sdk.supportFragmentManager.findFragmentByTag(tag)?.takeIf { it.isResumed }?.requireView() }

    private fun <T : Any> await(what: String, found: () -> T?): T {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            found()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("$what never came")
    }
}
