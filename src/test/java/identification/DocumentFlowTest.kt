/*
 * Runs the identification in Robolectric through IdentificationDriver, against a backend session
 * built from each test's offer map. Each test then checks the screens, what the backend recorded
 * (session fields, the ordered list of calls, upload counts) and the events the host's flow
 * handler heard. Every test starts its driver through start, which keeps it so the @After hook
 * still stops the servers when an assertion fails. The cameras read the pictures named by the
 * camera.image system properties, so a test swaps that property to decide what the next photo
 * shows.
 */
package identification

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.camera.DocumentCameraFragment2
import app.countryselection2.CountrySelectionFragment
import app.document.DocumentPhotoFragment
import app.countryselection2.PredefinedCountryFragment
import app.ids.ColorRes
import app.ids.IdRes
import com.gallaza.gallazaSdk.api.models.DocumentCameraFrameVisibility
import com.gallaza.gallazaSdk.api.models.GallazaDocumentSelectionTypeEnum
import com.gallaza.gallazaSdk.api.ui.GallazaUISettingsV2
import com.gallaza.gallazaSdk.camerapermission.presentation.views.CameraPermissionFragment
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.presentation.model.GallazaInstructionsType
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.DocumentTypeEnum
import confirmation.ConfirmationFragment
import confirmation.OnBoardingFragment
import documentselection.ui.DocumentSelectionFragment
import face.camera.FaceCameraSessionFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The identification from the issuing country to the document camera, from the host's start. */
@RunWith(RobolectricTestRunner::class)
class DocumentFlowTest {
    /**
     * Only the latest driver is kept; a test that starts another one stops the old one first.
     */
    private var driver: IdentificationDriver? = null

    @After
    fun stop() { driver?.stop() }

    /**
     * The UI settings reach the SDK through the driver's settings lambda, which sets them on the
     * host settings after they are built.
     */
    private fun start(offer: Map<String, Any?>, ui: GallazaUISettingsV2 = GallazaUISettingsV2()) =
        IdentificationDriver(offer) { it.gallazaUISettingsV2 = ui }.also { driver = it }

    /** Several countries are listed once the search is used; the picked one is sent and its document types follow. */
    @Test
    fun pickedCountryIsSentAndItsDocumentTypesAreListed() {
        val d = start(mapOf("countries" to listOf("LT", "LV", "EE")))
        val countries = d.await(CountrySelectionFragment::class.java).requireView()
        val list = countries.findViewById<RecyclerView>(IdRes.countryRecyclerView)
        // The country list stays fully transparent until the search is used.
        assertEquals(0f, list.alpha)

        d.tap("search_button")
        // Passing false only filters the list and does not submit the query.
        countries.findViewById<SearchView>(IdRes.searchView).setQuery("Lat", false)
        d.awaitThat("the list showing") { list.alpha == 1f }
        // Of LT, LV and EE, only Latvia matches "Lat", so exactly one row is left.
        assertEquals(1, list.adapter!!.itemCount)
        d.tap("Latvia")

        d.await(DocumentSelectionFragment::class.java)
        assertEquals("LV", d.session.country)
        assertTrue(d.shown("ID card") && d.shown("Passport"))
        // lastIndexOf allows an earlier list request, but the last one must come after the country
        // is set, so the types shown belong to the picked country. The calls are printed if this
        // fails.
        assertTrue(d.calls.toString(), d.calls.indexOf("POST identification/set/country") < d.calls.lastIndexOf("GET document/list-v3"))
    }

    /** A one-country session's Continue leads to the types; picking one, even with a double tap, sends it and tells the host once. */
    @Test
    fun documentTypePickedOnItemSelectionIsSetAndReported() {
        // With navigate on item selection, tapping a row moves on by itself, with no Continue.
        val d = start(mapOf("countries" to listOf("LT")), GallazaUISettingsV2(gallazaDocumentSelectionType = GallazaDocumentSelectionTypeEnum.NAVIGATE_ON_ITEM_SELECTION))
        d.await(PredefinedCountryFragment::class.java)
        d.tap("Continue")
        d.await(DocumentSelectionFragment::class.java)
        assertEquals("LT", d.session.country)

        // The label's nearest ancestor with a click listener is the row. The test waits until that
        // row exists.
        val passport = d.awaitValue("the Passport row") { generateSequence(d.find("Passport")) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() } }
        passport.performClick()
        // The second click tests that a double tap still sets the type only once.
        passport.performClick()

        d.await(ConfirmationFragment::class.java)
        assertEquals("PASSPORT", d.session.documentType)
        assertEquals(1, d.calls.count { it == "POST document/set" })
        // Each choice reaches the host exactly once, in order: the country first, then the
        // document.
        assertEquals(listOf("country:LT", "document:PASSPORT"), d.hostEvents)
    }

    /** The overview lists the document's steps; with instructions, the step's onboarding counts down before its camera and the camera offers the instructions dialog. */
    @Test
    fun overviewAndInstructionsLeadToTheCamera() {
        // Instructions are switched on in the partner info and shown as a dialog, so both the
        // onboarding countdown and the camera's instructions button appear.
        val d = start(mapOf("countries" to listOf("LT"), "partnerInfo" to mapOf("showInstruction" to true)), GallazaUISettingsV2(gallazaInstructionsType = GallazaInstructionsType.DIALOG))
        d.await(PredefinedCountryFragment::class.java)
        d.tap("Continue")
        d.await(DocumentSelectionFragment::class.java)
        // Continue stays disabled until a document type is chosen.
        assertFalse(d.find("Continue")!!.isEnabled)
        d.tap("ID card")
        d.tap("Continue")

        d.await(ConfirmationFragment::class.java)
        // An ID card gives three numbered steps: front, back and face.
        d.awaitThat("the three steps listed") { d.shown("1. Front ID card") && d.shown("2. Back ID card") && d.shown("3. Face") }
        d.tap("Begin")
        d.await(OnBoardingFragment::class.java)
        // The onboarding button is disabled during the countdown, and it reads Continue only once
        // the countdown ends.
        assertFalse(d.find("continue_button")!!.isEnabled)
        d.awaitThat("the countdown's end") { d.shown("Continue") }
        d.tap("Continue")

        d.await(DocumentCameraFragment2::class.java)
        // secondaryImage is an id name; tapping it must open a dialog that is still showing.
        d.tap("secondaryImage")
        assertTrue(ShadowDialog.getShownDialogs().any { it.isShowing })
    }

    /** A denied camera shows the permission screen; granted from there, the camera opens again. */
    @Test
    fun deniedCameraShowsThePermissionScreenUntilGranted() {
        // A custom passport with only FRONT and FACE steps.
        val d = start(mapOf("countries" to listOf("LT"), "documentTypes" to listOf(mapOf("type" to "PASSPORT", "steps" to listOf("FRONT", "FACE")))))
        d.beginWith("Passport")
        d.await(DocumentCameraFragment2::class.java)

        d.answerCamera(grant = false)
        d.await(CameraPermissionFragment::class.java)
        // The grant is given to the shadow application before Settings is tapped, so the check
        // made on return finds the permission held.
        shadowOf(d.sdk.application).grantPermissions(android.Manifest.permission.CAMERA)
        d.tap("Settings")

        d.await(DocumentCameraFragment2::class.java)
        // Coming back to the camera also removes the permission screen from the fragment manager.
        assertFalse(d.sdk.supportFragmentManager.fragments.any { it is CameraPermissionFragment })
    }

    /** The camera's document frame is hidden for the country and types the host names, and shown for the others; the capture button takes the enabled colour. */
    @Test
    fun documentFrameFollowsTheHostsVisibility() {
        // The same setup is run twice, once for ID card, expected invisible, and once for
        // Passport, expected visible.
        for ((type, frame) in listOf("ID card" to View.INVISIBLE, "Passport" to View.VISIBLE)) {
            // Each round needs a fresh driver, so the previous one is stopped first.
            driver?.stop()
            // Only LT's ID card is listed, so the passport keeps its frame.
            val d = start(mapOf("countries" to listOf("LT")), GallazaUISettingsV2(documentFrameVisibility = DocumentCameraFrameVisibility.HiddenForSpecificCountriesAndDocumentTypes(mapOf("LT" to listOf(DocumentTypeEnum.ID_CARD)))))
            d.beginWith(type)

            val camera = d.await(DocumentCameraFragment2::class.java).requireView()
            // The test waits for the step's title so the camera has applied its frame settings
            // before visibility is read.
            d.awaitThat("the $type's step") { d.shown(type) }
            assertEquals(type, frame, camera.findViewById<View>(IdRes.imageView).visibility)
            val capture = camera.findViewById<ImageView>(IdRes.takePhotoFab)
            d.awaitThat("the capture button tinted") { capture.colorFilter != null }
            // The two filters are compared by colour and mode: the enabled colour with SRC_ATOP.
            assertEquals(PorterDuffColorFilter(ContextCompat.getColor(d.sdk, ColorRes.colorEnabled), PorterDuff.Mode.SRC_ATOP), capture.colorFilter)
        }
    }

    /** Each side is photographed, reviewed and uploaded; a photo with no document is refused and retaken; then the selfie step follows. */
    @Test
    fun documentSidesAreTakenUploadedAndRetakenWhenRefused() {
        val d = start(mapOf("countries" to listOf("LT")))
        val pictures = java.io.File("src/test/resources")
        // The first photo shows a face and no document, so the backend refuses it.
        System.setProperty("camera.image", pictures.resolve("face.png").absolutePath)
        d.beginWith("ID card")
        d.answerCamera(grant = true)

        d.captureDocument()
        // The refusal shows an error icon, and tapping it goes back to retake.
        d.awaitThat("the refusal") { d.views().any { it.id == IdRes.imvErrorIcon } }
        d.tap("imvErrorIcon")
        System.setProperty("camera.image", pictures.resolve("document.png").absolutePath)
        // Each side waits for its camera title and for the previous review screen to be gone, so
        // the capture is not tapped on a screen that is leaving.
        for (side in listOf("ID card", "ID card back")) {
            d.awaitThat("the $side camera") { d.shown(side) && d.sdk.supportFragmentManager.fragments.none { it is DocumentPhotoFragment } }
            d.captureDocument()
        }

        d.await(FaceCameraSessionFragment::class.java)
        val uploads = d.session.uploads
        assertTrue(uploads.toString(), uploads["FRONT"]!!.valid && uploads["BACK"]!!.valid)
        // FRONT reached the backend twice: the refused face picture and the accepted document.
        assertEquals(2, d.session.uploadCounts["FRONT"])
        // The host hears only the accepted uploads, so FRONT appears once.
        assertEquals(listOf("country:LT", "document:ID_CARD", "photo:FRONT", "photo:BACK"), d.hostEvents)
    }

    /** In a recorded session, a side's photo goes up with every frame the camera recorded for that side (the recording stops 2 s after the photo). */
    @Test
    fun recordedSessionUploadsTheSidesFrames() {
        // recordIdentification makes the camera store frames while the side is being shot.
        val d = start(mapOf("countries" to listOf("LT"), "partnerInfo" to mapOf("recordIdentification" to true)))
        d.beginWith("ID card")
        d.answerCamera(grant = true)
        d.await(DocumentCameraFragment2::class.java)
        // Counts the frames the main view model's use case has stored for FRONT. It is read again
        // at the end, after the recording stops.
        val frames = { d.main.mainViewModel.photoUploadResultUseCase!!.loadPhotos("FRONT").size }
        d.awaitThat("frames recorded") { frames() > 2 }

        d.tap("takePhotoFab")
        val review = d.await(DocumentPhotoFragment::class.java).requireView()
        d.awaitThat("the photo under review") { review.findViewById<ImageView>(app.ids.R.id.iv_certificate_photo).drawable != null }
        // Advancing the looper's clock by 2 s lets the recording end before Next, so every frame
        // goes into the upload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        d.tap("Next")

        d.awaitThat("the front's upload") { "FRONT" in d.session.uploads }
        // The number of files in the backend's FRONT video zip must equal the frames stored on the
        // device.
        assertEquals(frames(), d.session.videoZips["FRONT"])
    }
}
