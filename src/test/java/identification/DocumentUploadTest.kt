/*
 * Drives the document step's upload button and answers the system picker with a file served by a
 * test content provider, instead of a camera picture. pick taps the button, finds the
 * ACTION_GET_CONTENT request the SDK started and registers PickedFiles. It then returns a content
 * URI whose path is the file's absolute path, so the provider maps the URI back to that file for
 * its name, size, type and bytes. The tests check the crop and review screens, the backend's
 * record of the upload and the host's events.
 */
package identification

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import android.view.View
import android.widget.ImageView
import app.camera.DocumentCameraFragment2
import app.document.DocumentPhotoFragment
import app.ids.IdRes
import app.ui.results.GarveLioFragment2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uploadphoto.UploadPhotoResultFragment
import java.io.File

/** The document step's file picked from the device in place of a camera photo. */
@RunWith(RobolectricTestRunner::class)
class DocumentUploadTest {
    private var driver: IdentificationDriver? = null

    @After
    fun stop() { driver?.stop() }

    /** A picked image is shown over the camera, cropped, reviewed and uploaded for the step; the next side follows. */
    @Test
    fun pickedImageIsShownUploadedAndTheFlowGoesOn() {
        // canUpload adds the upload button to the document camera.
        val d = IdentificationDriver(mapOf("countries" to listOf("LT"), "partnerInfo" to mapOf("canUpload" to true))).also { driver = it }
        d.beginWith("ID card")
        d.answerCamera(grant = true)
        d.await(DocumentCameraFragment2::class.java)

        pick(d, File("src/test/resources/document.png"))
        val upload = d.await(UploadPhotoResultFragment::class.java).requireView()
        // The crop view must already hold the picked image.
        assertNotNull(upload.findViewById<ImageView>(IdRes.uploadCropperView).drawable)
        // The camera stays in the back stack under the upload screen.
        assertTrue(d.sdk.supportFragmentManager.fragments.any { it is DocumentCameraFragment2 })
        d.tap("Crop")
        val review = d.await(DocumentPhotoFragment::class.java).requireView()
        // The spinner turns invisible once the cropped photo is ready to send.
        d.awaitThat("the cropped photo's review, its spinner hidden") { review.findViewById<View>(app.ids.R.id.view_progress).visibility == View.INVISIBLE }
        d.tap("Next")

        // The test waits both for the back side's camera and for the upload screen to be removed.
        d.awaitThat("the back side's camera") { d.shown("ID card back") && d.sdk.supportFragmentManager.fragments.none { it is UploadPhotoResultFragment } }
        val front = d.session.uploads["FRONT"]!!
        // The backend's detail text is printed on failure. The front must count as valid and as an
        // image, not a PDF.
        assertTrue(front.detail, front.valid && front.kind == "image")
        assertEquals(listOf("country:LT", "document:ID_CARD", "photo:FRONT"), d.hostEvents)
    }

    /** A PDF step refuses a picked file that isn't a PDF with the type dialog, then uploads a one-page PDF and goes on. */
    @Test
    fun pdfStepRefusesAnotherFileAndUploadsThePdf() {
        // Only the English name is given. canUploadPDF makes this step accept PDFs.
        val bill = mapOf("texts" to mapOf("en" to mapOf("name" to "Utility bill")), "settings" to mapOf("canUploadPDF" to true))
        // With no regular steps, the utility bill is the passport's only capture, so Next leads
        // straight to the results.
        val d = IdentificationDriver(mapOf("countries" to listOf("LT"),
            "documentTypes" to listOf(mapOf("type" to "PASSPORT", "steps" to emptyList<String>(), "additionalSteps" to mapOf("UTILITY_BILL" to bill))))).also { driver = it }
        d.beginWith("Passport")
        d.answerCamera(grant = true)
        d.await(DocumentCameraFragment2::class.java)

        // A temporary text file whose type is neither an image nor a PDF.
        pick(d, File.createTempFile("notes", ".txt").apply { writeText("not a document") })
        d.awaitThat("the type dialog") { d.shown("Wrong document type") }
        d.tap("OK")
        pick(d, File("src/test/resources/bill.pdf"))
        d.await(DocumentPhotoFragment::class.java)
        // A PDF is reviewed by its file name, since there is no picture to show.
        d.awaitThat("the file's name") { d.shown("bill.pdf") }
        d.tap("Next")

        d.await(GarveLioFragment2::class.java)
        val upload = d.session.uploads["UTILITY_BILL"]!!
        assertEquals("pdf", upload.kind)
        assertTrue(upload.detail, upload.valid)
        // The host must hear photos:true exactly once, even with the refused pick before it.
        assertEquals("the host hears once that the photos are in", 1, d.hostEvents.count { it == "photos:true" })
    }

    /** Taps the camera's upload button and answers its picker with the file, as the device's file manager would. */
    private fun pick(d: IdentificationDriver, file: File) {
        d.tap("uploadImageButton")
        // Drains every started activity until none is left and keeps the last GET_CONTENT request;
        // last throws if the button started none.
        val request = generateSequence { shadowOf(d.sdk).nextStartedActivityForResult }.last { it.intent.action == Intent.ACTION_GET_CONTENT }
        // Registers PickedFiles under the picked.files authority used by the URI below.
        Robolectric.setupContentProvider(PickedFiles::class.java, "picked.files")
        shadowOf(d.sdk).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://picked.files" + file.absolutePath)))
        d.idle()
    }

    /** The file manager's documents: a file's content with its name, size and type. */
    class PickedFiles : ContentProvider() {
        /**
         * The URI's path is the file's absolute path; see pick.
         */
        private fun file(uri: Uri) = File(uri.path!!)
        override fun onCreate() = true
        /**
         * Always returns one row with the name and size, whatever projection is asked for.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf(file(uri).name, file(uri).length())) }
        /**
         * The MIME type is looked up from the extension, e.g. pdf or txt, and is null when the map
         * has none.
         */
        override fun getType(uri: Uri) = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file(uri).extension)
        /**
         * Opened read-only; the SDK only needs to read the bytes.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor = ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY)
        /**
         * Writes are not supported: insert gives no URI, and delete and update change no rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
