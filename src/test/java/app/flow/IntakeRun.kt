package app.flow

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaLocaleEnum
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * A host's start of the SDK against the backend stand-in, for the language, privacy and
 * questionnaire tests: waits for screens and taps or types on them as a user would.
 */
class IntakeRun(val server: BackendServer, offer: Map<String, Any?>, locale: GallazaLocaleEnum, settings: (GallazaSettingsV2) -> Unit = {}) {
    val token: String
    val sdk: FragmentActivity

    init {
        System.setProperty(BackendServer.BASE_URL_PROPERTY, server.baseUrl)
        token = server.createSession(offer)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val hostSettings = GallazaSettingsV2.GallazaBuilderV2().withAuthToken(token).withSelectedLocale(locale).build().also(settings)
        if (hostSettings.faceAuthenticationInitialization.isFaceAuthentication) GallazaController.getInstance().startFaceAuthentication(host, hostSettings)
        else GallazaController.getInstance().startIdentification(host, hostSettings)
        val request = shadowOf(host).nextStartedActivityForResult.intent
        @Suppress("UNCHECKED_CAST")
        sdk = Robolectric.buildActivity(Class.forName(request.component!!.className) as Class<FragmentActivity>, request).setup().get()
    }

    val mainActivity get() = sdk as GallazaMainActivity

    /** Idles the main looper, with real pauses for the network threads, until [check] gives a value. */
    fun <T> until(what: String, check: () -> T?): T {
        repeat(150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            check()?.let { return it }
            Thread.sleep(30)
        }
        throw AssertionError("no $what; screens: ${sdk.supportFragmentManager.fragments.map { it.javaClass.simpleName }}")
    }

    /** The screen of the given class once it is resumed and stays (~1 s). */
    fun <T : Fragment> screen(type: Class<T>): T {
        var last: T? = null
        var seen = 0
        return until(type.simpleName) {
            val now = sdk.supportFragmentManager.fragments.filterIsInstance(type).firstOrNull { it.isResumed }
            seen = if (now != null && now === last) seen + 1 else 0
            last = now
            now.takeIf { seen >= 8 }
        }
    }

    private fun views(v: View): List<View> = if (v.visibility != View.VISIBLE) emptyList()
        else listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The views of the top window: a shown dialog, else the activity. */
    fun shown(): List<View> = views(ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.window?.decorView ?: sdk.window.decorView)

    /** The view showing [text], or with that id name, on the top window. */
    fun find(text: String): View? = shown().lastOrNull { v ->
        (v as? TextView)?.text?.toString() == text || (v.id != View.NO_ID && runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() == text)
    }

    /** Taps the view that shows [text] (or its nearest ancestor that takes taps). */
    fun tap(text: String) {
        var v: View? = until("'$text'") { find(text) }
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun type(hint: String, value: String) {
        until("field $hint") { shown().filterIsInstance<EditText>().firstOrNull { it.hint?.toString() == hint } }.setText(value)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
