/*
 * Lets tests drive the SDK end to end, as a host and a user would. IdentificationDriver starts a
 * BackendServer session and launches the SDK from a recording host activity. It then offers waits,
 * taps, typing, permission answers and whole capture sequences over the resumed screens. Each
 * action idles the main looper in 100 ms steps with a short real sleep, so network threads can
 * answer; each wait repeats that until its condition holds, or fails listing the screens and the
 * backend calls. stop must run after every test to release the servers and the camera properties.
 */
package identification

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaCallbackController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaUserFlowController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaUserFlowHandler
import com.gallaza.gallazaSdk.api.GallazaInProcessGarveLioHandler
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.api.models.CustomWaitingFragment
import com.gallaza.gallazaSdk.api.models.GallazaFlowSettings
import com.gallaza.gallazaSdk.api.models.GallazaIdentificationResultStatus
import com.gallaza.gallazaSdk.api.models.GallazaProcessingResultState
import com.gallaza.gallazaSdk.api.response.FaceAuthenticationResult
import com.gallaza.gallazaSdk.api.response.FaceAuthenticationStatus
import com.gallaza.gallazaSdk.api.response.GallazaIdentificationResult
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.time.Duration
import java.util.concurrent.CountDownLatch

/** A host whose onActivityResult keeps what the SDK answered. */
class RecordingHost : Activity() {
    /**
     * Null until hostData delivers the SDK's answer, which then checks the code.
     */
    var resultCode: Int? = null
    var data: Intent? = null

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        this.resultCode = resultCode
        this.data = data
    }
}

/** An in-process host's handler, registered as such a host registers it: it keeps the statuses it hears and shows [waiting] when the flow is finished. */
class InProcessHost : GallazaInProcessGarveLioHandler {
    /**
     * Kept in arrival order; canRetry looks only at the last one.
     */
    val statuses = mutableListOf<GallazaIdentificationResultStatus>()
    /**
     * A plain Fragment instance, so a test can check by identity whether the SDK showed it.
     */
    val waiting = Fragment()

    /** Whether the last status heard is a finished result that may be retried. */
    val canRetry get() = (statuses.lastOrNull()?.gallazaProcessingResultState as? GallazaProcessingResultState.FINISHED)?.canRetry == true

    /**
     * Registration happens in the constructor, so a test only needs to create the object before
     * the flow ends.
     */
    init { GallazaCallbackController.setGallazaCallBackHandlerAfterSDKCloses(this) }

    override fun onIdentificationStatusReceived(identificationResultStatus: GallazaIdentificationResultStatus) { statuses += identificationResultStatus }
    /**
     * Gives the SDK the waiting fragment to show when the flow finishes.
     */
    override fun onGallazaFlowFinished(onDestroyData: GallazaFlowSettings) = CustomWaitingFragment.FragmentProvided(waiting)
    override fun onDestroy() {}
}

/**
 * Starts the SDK from a host against the backend stand-in, through GallazaController as a host app
 * does, for a session made from [offer]: the identification, or face authentication where [settings]
 * set it up. Then waits for its screens and taps, types and answers on them as a user would. The
 * cameras see the document and the face pictures unless a test points them elsewhere.
 *
 * A run [throughProcessing] to the results waits longer in real time for each step of the looper's,
 * since the results' status polls wait on real time; and it reaches the stand-in through a loopback
 * relay that leaves the liveness licence call unanswered, so the refused licence's error flow (after
 * its retries) doesn't end the identification during the test; nothing passes the check.
 */
internal class IdentificationDriver(
    offer: Map<String, Any?>,
    throughProcessing: Boolean = false,
    settings: IdentificationDriver.(GallazaSettingsV2) -> Unit = {},
) {
    // Each driver starts its own server, so sessions never mix between tests; stop shuts it down.
    val server: BackendServer = BackendServer.start()
    // The token of the session built from the offer; session and calls look it up each time.
    val token = server.createSession(offer)
    // Filled in the order the SDK reports, as kind:value strings such as country:LT or
    // photos:true.
    val hostEvents = mutableListOf<String>()
    // A real, fully set-up activity, because the controller starts the SDK for a result from it.
    val host: RecordingHost = Robolectric.buildActivity(RecordingHost::class.java).setup().get()
    private val faceAuthentication: Boolean
    private val request: Intent
    /** The SDK activity's lifecycle, e.g. to come back from the system's settings (pause, resume). */
    val controller: ActivityController<FragmentActivity>
    val sdk: FragmentActivity
    // Real milliseconds slept per idle step. Over awaitValue's 600 steps, a wait can sleep up to
    // 60 s with 100 ms, or 12 s with 20 ms.
    private val pause = if (throughProcessing) 100L else 20L
    // Stays closed until stop, which frees the relay threads parked on the licence call.
    private val released = CountDownLatch(1)
    // Only processing runs get a relay. Port 0 lets the system pick a free loopback port, which
    // init reads back.
    private val relay = if (!throughProcessing) null else HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { ex ->
            if (ex.requestURI.path.endsWith("liveliness/license/mobile")) { released.await(); ex.close(); return@createContext }
            // requestURI holds the path and the query, so appending it keeps both; trimming the
            // base URL's slash avoids a double slash.
            val c = URL(server.baseUrl.trimEnd('/') + ex.requestURI).openConnection() as HttpURLConnection
            c.requestMethod = ex.requestMethod
            // Only each header's first value is copied. Host, content-length and connection are
            // left to HttpURLConnection, which sets them for the new connection.
            ex.requestHeaders.forEach { (k, v) -> if (k != null && k.lowercase() !in setOf("host", "content-length", "connection")) c.setRequestProperty(k, v.first()) }
            val body = ex.requestBody.readBytes()
            // Output is opened only for a non-empty body, since setting doOutput on a GET makes
            // HttpURLConnection send it as a POST.
            if (body.isNotEmpty()) { c.doOutput = true; c.outputStream.use { it.write(body) } }
            // getInputStream throws for status 400 and above, so those bodies are read from the
            // error stream.
            val answer = (if (c.responseCode < 400) c.inputStream else c.errorStream).readBytes()
            ex.sendResponseHeaders(c.responseCode, answer.size.toLong())
            ex.responseBody.use { it.write(answer) }
        }
        // A cached pool gives each request its own thread, so a licence call parked on the latch
        // does not hold up the others.
        executor = java.util.concurrent.Executors.newCachedThreadPool()
        start()
    }

    init {
        // The cameras read these paths, the back camera for documents and the front one for
        // selfies, and a test may point them elsewhere before capturing.
        System.setProperty("camera.image", File("src/test/resources/document.png").absolutePath)
        System.setProperty("camera.image.front", File("src/test/resources/face.png").absolutePath)
        // Set before the SDK starts, so its client points at the relay's port, or straight at the
        // server when there is no relay.
        System.setProperty(BackendServer.BASE_URL_PROPERTY, relay?.let { "http://127.0.0.1:${it.address.port}/" } ?: server.baseUrl)
        // Registered before the start, so even the first country choice is recorded.
        GallazaUserFlowController.setGallazaUserFlowHandler(object : GallazaUserFlowHandler {
            override fun onDocumentSelected(documentType: String) { hostEvents += "document:$documentType" }
            override fun onCountrySelected(issuingCountryCode: String) { hostEvents += "country:$issuingCountryCode" }
            override fun onPhotoUploaded(photo: String, step: String) { hostEvents += "photo:$step" }
            override fun onPhotosUploaded(photosUploaded: Boolean) { hostEvents += "photos:$photosUploaded" }
            override fun onProcessingStarted(processingStarted: Boolean) { hostEvents += "processing:$processingStarted" }
        })
        // settings runs with the driver as receiver, after build, so a test can change the built
        // settings, such as their UI settings.
        val hostSettings = GallazaSettingsV2.GallazaBuilderV2().withAuthToken(token).build().also { settings(this, it) }
        // Decides the start call, request code and result code this driver expects from here on.
        faceAuthentication = hostSettings.faceAuthenticationInitialization.isFaceAuthentication
        if (faceAuthentication) GallazaController.getInstance().startFaceAuthentication(host, hostSettings)
        else GallazaController.getInstance().startIdentification(host, hostSettings)
        // Robolectric does not launch the activity; the shadow only records the intent, and its
        // request code shows which flow was started.
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(if (faceAuthentication) GallazaController.GALLAZA_FACE_AUTHENTICATION_REQUEST_CODE else GallazaController.GALLAZA_IDENTIFICATION_REQUEST_CODE, started.requestCode)
        request = started.intent
        @Suppress("UNCHECKED_CAST")
        controller = Robolectric.buildActivity(Class.forName(request.component!!.className) as Class<FragmentActivity>, request).setup()
        sdk = controller.get()
    }

    fun stop() {
        // Released first, so relay threads blocked on the licence call return; stop(0) then waits
        // no time for open exchanges.
        released.countDown()
        relay?.stop(0)
        server.stop()
        // Cleared so the next test starts from the driver's own pictures.
        System.clearProperty("camera.image")
        System.clearProperty("camera.image.front")
    }

    // The cast throws unless the SDK activity is the main activity class.
    val main get() = sdk as GallazaMainActivity
    // Read fresh from the server on every access, so it includes the latest calls and uploads; !!
    // fails if the token has no session.
    val session get() = server.session(token)!!
    val calls: List<String> get() = session.calls

    /** Idles the main looper a little, with a real pause for the network threads. */
    fun idle() {
        // 100 ms of looper time runs posted and delayed UI work; the sleep then lets real threads,
        // such as HTTP calls, move on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(pause)
    }

    /** Idles until [value] gives one, up to a minute of the looper's time. */
    fun <T : Any> awaitValue(what: String, value: () -> T?): T {
        // The value is checked before idling, so one already present returns at once, leaving
        // repeat through a non-local return.
        repeat(600) { value()?.let { return it }; idle() }
        // The failure lists the fragments present and the backend calls so far, to show where the
        // flow stopped.
        throw AssertionError("no $what; screens: ${sdk.supportFragmentManager.fragments.map { it.javaClass.simpleName }}, calls: $calls")
    }

    // takeIf turns a passing check into a non-null value and a failing one into null, so
    // awaitValue keeps waiting.
    fun awaitThat(what: String, check: () -> Boolean) { awaitValue(what) { true.takeIf { check() } } }

    /** The screen of the given class once it is resumed. */
    fun <T : Fragment> await(type: Class<T>): T =
        awaitValue("${type.simpleName} showing") { sdk.supportFragmentManager.fragments.lastOrNull { type.isInstance(it) && it.isResumed } }.let(type::cast)

    /** The shown views of the top window (a shown dialog, else the activity). */
    fun views(): List<View> {
        // The last dialog still showing covers the activity, so its decor view is searched
        // instead.
        val root = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.window?.decorView ?: sdk.window.decorView
        // Depth-first, with each parent listed before its children.
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        // isShown drops views that are hidden or sit under a hidden ancestor.
        return all(root).filter { it.isShown }
    }

    /** The view that shows [text], or has that id name, on the top window. */
    fun find(text: String): View? = views().lastOrNull {
        (it as? TextView)?.text?.toString() == text || it.id != View.NO_ID && runCatching { it.resources.getResourceEntryName(it.id) }.getOrNull() == text
    }

    fun shown(text: String) = find(text) != null

    /** Taps the view that shows [text] (or has that id name), through its nearest clickable ancestor, once that is enabled. */
    fun tap(text: String) {
        // Walks up from the matched view to its first ancestor with a click listener, since a
        // label is often a child of the clickable row. It waits until that ancestor is enabled,
        // then clicks.
        awaitValue("enabled $text") { generateSequence(find(text)) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() }?.takeIf { it.isEnabled } }.performClick()
        // Idles once so the click's effects have begun before the next step.
        idle()
    }

    /** Taps the Compose node of the top window that shows [text]. */
    fun tapCompose(text: String) {
        // Collects the node and every node below it, parents first.
        fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { walk(it) }
        // Compose roots in the window implement ViewRootForTest. Only nodes that have a click
        // action and a text entry equal to text are taken.
        val node = views().filterIsInstance<ViewRootForTest>().flatMap { walk(it.semanticsOwner.rootSemanticsNode) }
            .firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } && n.config.getOrNull(SemanticsActions.OnClick) != null }
            ?: throw AssertionError("no Compose node shows $text")
        // Calls the node's click action directly, without sending touch events.
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Types [value] into the shown field whose hint is [hint]. */
    fun type(hint: String, value: String) {
        // Matched on the hint rather than the text, so a field that is already filled is still
        // found.
        awaitValue("field $hint") { views().filterIsInstance<EditText>().firstOrNull { it.hint?.toString() == hint } }.setText(value)
        idle()
    }

    /** From a one-country session's first screen: Continue, the document type, Continue, then Begin on the overview. */
    fun beginWith(documentType: String) {
        // This waits for the predefined-country screen, so it suits only sessions whose offer
        // lists one country.
        await(app.countryselection2.PredefinedCountryFragment::class.java)
        tap("Continue")
        await(documentselection.ui.DocumentSelectionFragment::class.java)
        // Picks the type by its label; Continue is enabled only after a type is chosen.
        tap(documentType)
        tap("Continue")
        await(confirmation.ConfirmationFragment::class.java)
        tap("Begin")
    }

    /** Answers the camera's permission request as the user would. */
    fun answerCamera(grant: Boolean) {
        // Waits for the request, since the SDK asks only once the camera screen is up.
        awaitThat("a camera permission request") { shadowOf(sdk).lastRequestedPermission != null }
        val request = shadowOf(sdk).lastRequestedPermission
        // Granting on the application as well makes later permission checks agree with the answer.
        if (grant) shadowOf(sdk.application).grantPermissions(Manifest.permission.CAMERA)
        // One result for the one permission, delivered to the activity with the request's own
        // code, as the system would.
        sdk.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(1) { if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
        idle()
    }

    /** From the first screen of a one-country passport session to the results: the passport chosen, its photo and the selfie taken and sent. */
    fun identify() {
        beginWith("Passport")
        answerCamera(grant = true)
        captureDocument()
        captureFace()
    }

    /** The provider login screen's credentials, typed and sent. */
    fun logIn(user: String, password: String) {
        val login = await(app.mfa.ProviderLoginFragment::class.java).requireView()
        login.findViewById<EditText>(app.ids.IdRes.provider_login_name_edit_text).setText(user)
        login.findViewById<EditText>(app.ids.IdRes.provider_login_password_edit_text).setText(password)
        tap("provider_login_continue_button")
    }

    /** The document camera's photo, taken, reviewed and sent. */
    fun captureDocument() {
        // A total over all steps, so a retake of the same step also shows up as one more upload.
        val uploads = session.uploadCounts.values.sum()
        await(app.camera.DocumentCameraFragment2::class.java)
        tap("takePhotoFab")
        val review = await(app.document.DocumentPhotoFragment::class.java).requireView()
        awaitThat("the photo under review") { review.findViewById<ImageView>(app.ids.R.id.iv_certificate_photo).drawable != null }
        tap("Next")
        // Returns only once the backend has counted more uploads than before the tap.
        awaitThat("the photo sent") { session.uploadCounts.values.sum() > uploads }
    }

    /** The selfie camera's picture, taken once the capture is enabled; returns when its review shows it. */
    fun takeFace() {
        await(face.camera.FaceCameraSessionFragment::class.java)
        tap("take_photo_fab")
        val review = await(ixsavan.IxsaVanFragmentV2::class.java).requireView()
        // The review holds a bitmap once the selfie has been processed.
        awaitThat("the photo reviewed") { (review.findViewById<ImageView>(app.ids.IdRes.imageViewResult).drawable as? BitmapDrawable)?.bitmap != null }
    }

    /** The selfie, taken, confirmed and sent. */
    fun captureFace() {
        // Uses the same before-and-after total as captureDocument.
        val uploads = session.uploadCounts.values.sum()
        takeFace()
        tap("Next")
        awaitThat("the selfie sent") { session.uploadCounts.values.sum() > uploads }
    }

    /** What the host's onActivityResult got, once the SDK has finished, with the result code of what it ran. */
    private fun hostData(): Intent {
        // The SDK sets its result before finishing, so once isFinishing is true the result can be
        // read.
        awaitThat("the SDK finishing") { sdk.isFinishing }
        // Hands the SDK's recorded code and intent to the host's onActivityResult, along with the
        // intent the host started it with.
        shadowOf(host).receiveResult(request, shadowOf(sdk).resultCode, shadowOf(sdk).resultIntent)
        // Each flow answers with its own result code, and this one must match the flow this driver
        // started.
        assertEquals(if (faceAuthentication) GallazaController.GALLAZA_FACE_AUTHENTICATION_RESULT_CODE else GallazaController.GALLAZA_IDENTIFICATION_RESULT_CODE, host.resultCode)
        return host.data!!
    }

    // Valid for identification runs. getParcelableExtra without a class is deprecated, hence the
    // suppression.
    @Suppress("DEPRECATION")
    fun hostResult(): GallazaIdentificationResult = hostData().getParcelableExtra(GallazaController.GALLAZA_IDENTIFICATION_RESULT)!!

    // Reads the face authentication result under its string key and returns only its status.
    @Suppress("DEPRECATION")
    fun faceAuthenticationStatus(): FaceAuthenticationStatus =
        hostData().getParcelableExtra<FaceAuthenticationResult>("GALLAZA_FACE_AUTHENTICATION_RESULT")!!.faceAuthenticationStatus
}
