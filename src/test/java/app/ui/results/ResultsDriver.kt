package app.ui.results

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import backend.BackendServer
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.api.response.GallazaIdentificationResult
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.time.Duration
import java.util.concurrent.CountDownLatch

/** A host that keeps the identification result its onActivityResult gets. */
class RecordingHost : Activity() {
    var resultCode: Int? = null
    var result: GallazaIdentificationResult? = null

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        this.resultCode = resultCode
        result = data?.getParcelableExtra(GallazaController.GALLAZA_IDENTIFICATION_RESULT)
    }
}

/**
 * Starts the identification of a one-country passport session (FRONT, FACE) from a host against
 * the backend stand-in and goes through its screens as a user would. The stand-in is reached
 * through a loopback relay that leaves the liveness licence call unanswered, so the refused
 * licence's error flow doesn't end the identification during the test; nothing passes the check.
 */
class ResultsDriver(offer: Map<String, Any?>) {
    val server: BackendServer = BackendServer.start()
    private val released = CountDownLatch(1)
    private val relay = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { ex ->
            if (ex.requestURI.path.endsWith("liveliness/license/mobile")) { released.await(); ex.close(); return@createContext }
            val c = URL(server.baseUrl.trimEnd('/') + ex.requestURI).openConnection() as HttpURLConnection
            c.requestMethod = ex.requestMethod
            ex.requestHeaders.forEach { (k, v) -> if (k != null && k.lowercase() !in setOf("host", "content-length", "connection")) c.setRequestProperty(k, v.first()) }
            val body = ex.requestBody.readBytes()
            if (body.isNotEmpty()) { c.doOutput = true; c.outputStream.use { it.write(body) } }
            val answer = (if (c.responseCode < 400) c.inputStream else c.errorStream).readBytes()
            ex.sendResponseHeaders(c.responseCode, answer.size.toLong())
            ex.responseBody.use { it.write(answer) }
        }
        executor = java.util.concurrent.Executors.newCachedThreadPool()
        start()
    }
    val token = server.createSession(mapOf("countries" to listOf("LT"), "documentTypes" to listOf(mapOf("type" to "PASSPORT", "steps" to listOf("FRONT", "FACE")))) + offer)
    val host: RecordingHost = Robolectric.buildActivity(RecordingHost::class.java).setup().get()
    private val request: Intent
    val sdk: GallazaMainActivity

    init {
        System.setProperty("camera.image", java.io.File("src/test/resources/document.png").absolutePath)
        System.setProperty("camera.image.front", java.io.File("src/test/resources/face.png").absolutePath)
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA)
        System.setProperty(BackendServer.BASE_URL_PROPERTY, "http://127.0.0.1:${relay.address.port}/")
        GallazaController.getInstance().startIdentification(host, GallazaSettingsV2.GallazaBuilderV2().withAuthToken(token).build())
        request = shadowOf(host).nextStartedActivityForResult.intent
        sdk = Robolectric.buildActivity(GallazaMainActivity::class.java, request).setup().get()
    }

    fun stop() { released.countDown(); relay.stop(0); server.stop() }

    val session get() = server.session(token)!!

    /** Idles the main looper, with real pauses for the network threads, until [check] holds (about a minute at most). */
    fun awaitThat(what: String, check: () -> Boolean) {
        repeat(600) { if (check()) return; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(100) }
        fail("$what did not happen; screens: ${sdk.supportFragmentManager.fragments.map { it.javaClass.simpleName }}, calls: ${session.calls}")
    }

    fun <T : Fragment> await(type: Class<T>): T {
        awaitThat("${type.simpleName} showing") { sdk.supportFragmentManager.fragments.any { type.isInstance(it) && it.isResumed } }
        return type.cast(sdk.supportFragmentManager.fragments.last { type.isInstance(it) })
    }

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    fun shown(text: String) = views(sdk.window.decorView).any { it.isShown && (it as? TextView)?.text?.toString() == text }

    /** Taps the view that shows [text] (or has that id name) on top, through its nearest clickable parent. */
    fun tap(text: String) {
        val view = views(sdk.window.decorView).lastOrNull { it.isShown && ((it as? TextView)?.text?.toString() == text || it.id > 0 && runCatching { it.resources.getResourceEntryName(it.id) }.getOrNull() == text) }
            ?: throw AssertionError("no view shows $text")
        var target: View = view
        while (!target.hasOnClickListeners()) target = target.parent as View
        target.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** Taps the Compose node of the top screen that shows [text]. */
    fun tapCompose(text: String) {
        fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { walk(it) }
        val node = views(sdk.window.decorView).filterIsInstance<ViewRootForTest>().flatMap { walk(it.semanticsOwner.rootSemanticsNode) }
            .firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } && n.config.getOrNull(SemanticsActions.OnClick) != null }
            ?: throw AssertionError("no Compose node shows $text")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /** From the first screen to the results: country, document type, the overview, then the steps' captures. */
    fun identify() {
        await(app.countryselection2.PredefinedCountryFragment::class.java); tap("Continue")
        await(documentselection.ui.DocumentSelectionFragment::class.java); tap("Passport"); tap("Continue")
        await(confirmation.ConfirmationFragment::class.java); tap("Begin")
        captureDocument()
        captureFace()
    }

    /** The provider login screen's credentials, typed and sent. */
    fun logIn(user: String, password: String) {
        val login = await(app.mfa.ProviderLoginFragment::class.java).requireView()
        login.findViewById<android.widget.EditText>(app.ids.IdRes.provider_login_name_edit_text).setText(user)
        login.findViewById<android.widget.EditText>(app.ids.IdRes.provider_login_password_edit_text).setText(password)
        tap("provider_login_continue_button")
    }

    /** The document camera's photo, taken and confirmed. */
    fun captureDocument() {
        await(app.camera.DocumentCameraFragment2::class.java); tap("takePhotoFab")
        await(app.document.DocumentPhotoFragment::class.java)
        val uploads = session.uploadCounts.values.sum()
        awaitThat("the photo shown") { shown("Hold the camera still and make sure the photo is sharp.") }
        tap("Next")
        awaitThat("the photo sent") { session.uploadCounts.values.sum() > uploads }
    }

    /** The selfie, taken and confirmed. */
    fun captureFace() {
        await(face.camera.FaceCameraSessionFragment::class.java); tap("take_photo_fab")
        await(ixsavan.IxsaVanFragmentV2::class.java)
        val uploads = session.uploadCounts.values.sum()
        // The review takes the photo from the camera's result first, as a user waits to see it.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        tap("Next")
        awaitThat("the selfie sent") { session.uploadCounts.values.sum() > uploads }
    }

    /** The result the host's onActivityResult got, once the SDK has finished. */
    fun hostResult(): GallazaIdentificationResult {
        awaitThat("the SDK finishing") { sdk.isFinishing }
        shadowOf(host).receiveResult(request, shadowOf(sdk).resultCode, shadowOf(sdk).resultIntent)
        return host.result!!
    }
}
