/*
 * Starts BackendServer and sets its base URL as a system property before either activity is built.
 * ExampleHostActivity then starts the SDK, and the started intent is replayed into
 * GallazaMainActivity. waitForScreen and texts then find and print the first real screen, and the
 * session's recorded calls are printed before the server stops.
 */
package host

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import backend.BackendServer
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the example host under Robolectric against the backend stand-in: a session token is made on
 * the stand-in, the host starts the SDK with it, and the SDK screen that shows is printed.
 * Run with the README's command (not part of `mvn test`).
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHostRun {

    @Test
    fun run() {
        val server = BackendServer.start()
        System.setProperty(BackendServer.BASE_URL_PROPERTY, server.baseUrl)
        // The session is created with one country, LT, in its countries list; the returned token
        // is what the host receives.
        val token = server.createSession(mapOf("countries" to listOf("LT")))
        println("stand-in backend at ${server.baseUrl}, session token $token")

        val host = Robolectric.buildActivity(
            ExampleHostActivity::class.java,
            Intent().putExtra(ExampleHostActivity.EXTRA_TOKEN, token),
        ).setup().get()
        // Robolectric records the started activity instead of launching it, so its intent is used
        // to build the SDK activity here.
        val started = shadowOf(host).nextStartedActivityForResult
        val sdk = Robolectric.buildActivity(GallazaMainActivity::class.java, started.intent).setup().get()

        val screen = waitForScreen(sdk)
        println("SDK screen: ${screen?.javaClass?.name}")
        screen?.view?.let { texts(it) }?.forEach { println("  text: $it") }
        println("backend calls: ${server.session(token)?.calls}")
        server.stop()
    }
}

/** Idles the main looper until a resumed screen other than the splash shows, or 20 s pass. */
fun waitForScreen(activity: GallazaMainActivity): Fragment? {
    // 200 rounds of 100 ms move the looper's clock up to 20 s; the real sleep gives other threads
    // time to post back between looks.
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The last match wins, so a screen added over another is the one returned; the splash is
        // skipped by simple class name.
        activity.supportFragmentManager.fragments
            .lastOrNull { it.isResumed && it.view != null && it.javaClass.simpleName != "SplashScreenFragment" }
            ?.let { return it }
        Thread.sleep(100)
    }
    return null
}

/** The texts a user sees on a screen, in layout order. */
fun texts(view: View): List<String> = when {
    // A hidden or gone view drops its whole subtree.
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
