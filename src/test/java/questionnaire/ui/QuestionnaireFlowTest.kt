/*
 * Drives the questionnaire screen through a session whose questionnaire has two sections, one
 * required question and one question conditional on an earlier radio answer. A second test leaves
 * the questionnaire loading and presses back. Fields and choices are found by their text, which
 * question() makes equal to each key. The submitted answers are read back from the backend
 * session.
 */
package questionnaire.ui

import androidx.appcompat.app.AlertDialog
import app.countryselection2.CountrySelectionFragment
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaLocaleEnum
import identification.IdentificationDriver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The partner's questionnaire opens after the splash; its answers go to the backend and the flow goes on to the country. */
@RunWith(RobolectricTestRunner::class)
class QuestionnaireFlowTest {
    private var driver: IdentificationDriver? = null

    @After
    fun stop() { driver?.stop() }

    /**
     * Title and placeholder both equal the key, so a test can find and type into a field by its
     * key. Each choice's key and title are the same text, and a null condition or null choices
     * stay null in the map.
     */
    private fun question(key: String, type: String, required: Boolean = false, condition: String? = null, choices: List<String>? = null) =
        mapOf("key" to key, "title" to key, "placeholder" to key, "type" to type, "required" to required, "condition" to condition,
            "choices" to choices?.map { mapOf("key" to it, "title" to it) })

    @Test
    fun requiredAndConditionalQuestionsThenSubmit() {
        // residence's condition names its section and question ("person.abroad"), so it depends on
        // the radio answer in the same section.
        val questionnaire = mapOf("title" to "Questions", "sections" to listOf(
            mapOf("key" to "person", "title" to "About you", "questions" to listOf(
                question("name", "TEXT", required = true),
                question("abroad", "RADIO", choices = listOf("yes", "no")),
                question("residence", "TEXT", condition = "person.abroad == yes"))),
            mapOf("key" to "work", "title" to "Work", "questions" to listOf(question("occupation", "TEXT")))))
        val run = IdentificationDriver(mapOf("countries" to listOf("LT", "LV"), "questionnaire" to questionnaire)) {
            it.selectedLocale = GallazaLocaleEnum.EN.locale
        }.also { driver = it }
        run.await(QuestionnaireFragment::class.java)

        // Continue stays disabled until the required name has text.
        assertFalse("Continue waits for the required name", run.find("Continue")!!.isEnabled)
        // residence is hidden while abroad is unanswered.
        assertNull(run.find("residence"))
        run.type("name", "Ona")
        assertTrue(run.find("Continue")!!.isEnabled)
        // Choosing yes meets residence's condition, so that field appears.
        run.tap("yes")
        run.type("residence", "Latvia")
        run.tap("Continue")
        // The Work title marks the second section, which needs its own Continue.
        run.awaitValue("the second section") { run.find("Work") }
        run.type("occupation", "Engineer")
        run.tap("Continue")

        run.await(CountrySelectionFragment::class.java)
        // Answers are nested section, then question, then "value". The radio answer stores the
        // choice key, and residence is present because its condition held.
        assertEquals(
            mapOf("person" to mapOf("name" to mapOf("value" to "Ona"), "abroad" to mapOf("value" to "yes"), "residence" to mapOf("value" to "Latvia")),
                "work" to mapOf("occupation" to mapOf("value" to "Engineer"))),
            run.session.questionnaireAnswers,
        )
    }

    @Test
    fun backWhileTheQuestionnaireIsLoadingAsksToLeave() {
        // The partner requires a questionnaire that the backend doesn't hold, so the screen stays loading.
        val run = IdentificationDriver(mapOf("countries" to listOf("LT"), "partnerInfo" to mapOf("questionnaireRequired" to true))).also { driver = it }
        run.await(QuestionnaireFragment::class.java)

        // Back goes through the activity's dispatcher, and idle() lets the confirmation dialog
        // show.
        run.sdk.onBackPressedDispatcher.onBackPressed()
        run.idle()
        // The cast fails the test if the latest dialog is not an AlertDialog.
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).isShowing)
    }
}
