package identification

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import app.camera.DocumentCameraFragment2
import app.countryselection2.CountrySelectionFragment
import app.countryselection2.PredefinedCountryFragment
import app.ids.IdRes
import com.gallaza.gallazaSdk.api.models.GallazaDocumentSelectionTypeEnum
import com.gallaza.gallazaSdk.api.ui.GallazaUISettingsV2
import com.gallaza.gallazaSdk.camerapermission.presentation.views.CameraPermissionFragment
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.presentation.model.GallazaInstructionsType
import confirmation.ConfirmationFragment
import confirmation.OnBoardingFragment
import documentselection.ui.DocumentSelectionFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The identification from the issuing country to the document camera, from the host's start. */
@RunWith(RobolectricTestRunner::class)
class DocumentFlowTest {
    private var driver: DocumentFlowDriver? = null

    @After
    fun stop() { driver?.server?.stop() }

    private fun start(offer: Map<String, Any?>, ui: GallazaUISettingsV2 = GallazaUISettingsV2()) =
        DocumentFlowDriver(offer, ui).also { driver = it }

    /** U6: several countries are listed once the search is used; the picked one is sent and its document types follow. */
    @Test
    fun pickedCountryIsSentAndItsDocumentTypesAreListed() {
        val d = start(mapOf("countries" to listOf("LT", "LV", "EE")))
        val countries = d.await(CountrySelectionFragment::class.java).requireView()
        val list = countries.findViewById<RecyclerView>(IdRes.countryRecyclerView)
        assertEquals(0f, list.alpha)

        d.tap("search_button")
        countries.findViewById<SearchView>(IdRes.searchView).setQuery("Lat", false)
        d.awaitThat("the list showing") { list.alpha == 1f }
        assertEquals(1, list.adapter!!.itemCount)
        d.tap("Latvia")

        d.await(DocumentSelectionFragment::class.java)
        assertEquals("LV", d.server.session(d.token)!!.country)
        assertTrue(d.shown("ID card") && d.shown("Passport"))
        assertTrue(d.calls.toString(), d.calls.indexOf("POST identification/set/country") < d.calls.lastIndexOf("GET document/list-v3"))
    }

    /** U7: a one-country session's Continue leads to the types; picking one sends it and tells the host. */
    @Test
    fun documentTypePickedOnItemSelectionIsSetAndReported() {
        val d = start(mapOf("countries" to listOf("LT")), GallazaUISettingsV2(gallazaDocumentSelectionType = GallazaDocumentSelectionTypeEnum.NAVIGATE_ON_ITEM_SELECTION))
        d.await(PredefinedCountryFragment::class.java)
        d.tap("Continue")
        d.await(DocumentSelectionFragment::class.java)
        assertEquals("LT", d.server.session(d.token)!!.country)

        d.tap("Passport")

        d.await(ConfirmationFragment::class.java)
        assertEquals("PASSPORT", d.server.session(d.token)!!.documentType)
        assertEquals(listOf("country:LT", "document:PASSPORT"), d.hostEvents)
    }

    /** U8: the overview lists the document's steps; with instructions, the step's onboarding counts down before its camera and the camera offers the instructions dialog. */
    @Test
    fun overviewAndInstructionsLeadToTheCamera() {
        val d = start(mapOf("countries" to listOf("LT"), "partnerInfo" to mapOf("showInstruction" to true)), GallazaUISettingsV2(gallazaInstructionsType = GallazaInstructionsType.DIALOG))
        d.await(PredefinedCountryFragment::class.java)
        d.tap("Continue")
        d.await(DocumentSelectionFragment::class.java)
        assertFalse(d.tap("Continue").isEnabled)
        d.tap("ID card")
        d.tap("Continue")

        d.await(ConfirmationFragment::class.java)
        d.awaitThat("the three steps listed") { d.shown("1. Front ID card") && d.shown("2. Back ID card") && d.shown("3. Face") }
        d.tap("Begin")
        d.await(OnBoardingFragment::class.java)
        assertFalse(d.tap("continue_button").isEnabled)
        d.awaitThat("the countdown's end") { d.shown("Continue") }
        d.tap("Continue")

        d.await(DocumentCameraFragment2::class.java)
        d.tap("secondaryImage")
        assertTrue(ShadowDialog.getShownDialogs().any { it.isShowing })
    }

    /** U9: a denied camera shows the permission screen; granted from there, the camera opens again. */
    @Test
    fun deniedCameraShowsThePermissionScreenUntilGranted() {
        val d = start(mapOf("countries" to listOf("LT"), "documentTypes" to listOf(mapOf("type" to "PASSPORT", "steps" to listOf("FRONT", "FACE")))))
        d.await(PredefinedCountryFragment::class.java)
        d.tap("Continue")
        d.await(DocumentSelectionFragment::class.java)
        d.tap("Passport")
        d.tap("Continue")
        d.await(ConfirmationFragment::class.java)
        d.tap("Begin")
        d.await(DocumentCameraFragment2::class.java)

        d.answerCamera(grant = false)
        d.await(CameraPermissionFragment::class.java)
        org.robolectric.Shadows.shadowOf(d.sdk.application).grantPermissions(android.Manifest.permission.CAMERA)
        d.tap("Settings")

        d.await(DocumentCameraFragment2::class.java)
        assertFalse(d.sdk.supportFragmentManager.fragments.any { it is CameraPermissionFragment })
    }
}
