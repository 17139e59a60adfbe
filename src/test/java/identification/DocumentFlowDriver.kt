package identification

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import backend.BackendServer
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaUserFlowController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaUserFlowHandler
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.api.ui.GallazaUISettingsV2
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Starts the identification from a host against the backend stand-in and taps through its screens as a user would. */
internal class DocumentFlowDriver(offer: Map<String, Any?>, ui: GallazaUISettingsV2 = GallazaUISettingsV2()) {
    val server: BackendServer = BackendServer.start()
    val hostEvents = mutableListOf<String>()
    val token: String
    val sdk: GallazaMainActivity
    /** The SDK activity's lifecycle, e.g. to come back from the system's settings (pause, resume). */
    val controller: org.robolectric.android.controller.ActivityController<GallazaMainActivity>

    init {
        System.setProperty(BackendServer.BASE_URL_PROPERTY, server.baseUrl)
        token = server.createSession(offer)
        GallazaUserFlowController.setGallazaUserFlowHandler(object : GallazaUserFlowHandler {
            override fun onDocumentSelected(documentType: String) { hostEvents += "document:$documentType" }
            override fun onCountrySelected(issuingCountryCode: String) { hostEvents += "country:$issuingCountryCode" }
            override fun onPhotoUploaded(photo: String, step: String) { hostEvents += "photo:$step" }
            override fun onPhotosUploaded(photosUploaded: Boolean) { hostEvents += "photos:$photosUploaded" }
            override fun onProcessingStarted(processingStarted: Boolean) { hostEvents += "processing:$processingStarted" }
        })
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        GallazaController.getInstance().startIdentification(
            host, GallazaSettingsV2.GallazaBuilderV2().withAuthToken(token).withGallazaUISettingsV2(ui).build(),
        )
        controller = Robolectric.buildActivity(GallazaMainActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup()
        sdk = controller.get()
    }

    val calls: List<String> get() = server.session(token)!!.calls

    fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }

    /** Idles until [check] holds, up to about ten seconds of the looper's time. */
    fun awaitThat(what: String, check: () -> Boolean) {
        repeat(100) { if (check()) return; idle() }
        fail("$what did not happen; screens: ${sdk.supportFragmentManager.fragments.map { it.javaClass.simpleName }}, calls: $calls")
    }

    fun <T : Fragment> await(type: Class<T>): T {
        awaitThat("${type.simpleName} showing") { sdk.supportFragmentManager.fragments.any { type.isInstance(it) && it.isResumed } }
        return type.cast(sdk.supportFragmentManager.fragments.last { type.isInstance(it) })
    }

    /** The views of the top window (a shown dialog, else the activity). */
    fun views(): List<View> {
        val root = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.window?.decorView ?: sdk.window.decorView
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        return all(root).filter { it.isShown }
    }

    fun shown(text: String) = views().any { (it as? TextView)?.text?.toString() == text }

    /** Taps the nearest clickable view around the text (or the view with that id name), unless it is disabled. */
    fun tap(text: String): View {
        val view = views().lastOrNull { (it as? TextView)?.text?.toString() == text || it.id > 0 && runCatching { it.resources.getResourceEntryName(it.id) }.getOrNull() == text }
            ?: throw AssertionError("no view shows $text")
        var target: View = view
        while (!target.hasOnClickListeners()) target = target.parent as View
        if (target.isEnabled) target.performClick()
        idle()
        return target
    }

    /** From a one-country session's first screen: Continue, the document type, Continue, then Begin on the overview. */
    fun beginWith(documentType: String) {
        await(app.countryselection2.PredefinedCountryFragment::class.java)
        tap("Continue")
        await(documentselection.ui.DocumentSelectionFragment::class.java)
        tap(documentType)
        tap("Continue")
        await(confirmation.ConfirmationFragment::class.java)
        tap("Begin")
    }

    /** Answers the camera's permission request as the user would. */
    fun answerCamera(grant: Boolean) {
        awaitThat("a camera permission request") { shadowOf(sdk).lastRequestedPermission != null }
        val request = shadowOf(sdk).lastRequestedPermission
        if (grant) shadowOf(sdk.application).grantPermissions(Manifest.permission.CAMERA)
        sdk.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(1) { if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
        idle()
    }
}
