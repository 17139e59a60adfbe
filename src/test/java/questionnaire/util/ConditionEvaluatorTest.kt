/*
 * Checks ConditionEvaluator on one fixed set of answers: a section "person" holding a boolean, a
 * string and a string list. Conditions take the form "section.question == value" or "!= value",
 * joined by && or ||. Questions are sorted into shown and hidden lists, or into neither when an
 * answer is missing. Sections evaluate to true, false, or null when they have no condition. A last
 * test finds questions by the exact question they refer to.
 */
package questionnaire.util

import app.parcel.ParcelableValue
import com.gallaza.gallazaSdk.features.questionnaire.domain.models.QuestionnaireQuestion
import com.gallaza.gallazaSdk.features.questionnaire.domain.models.QuestionnaireSection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The questionnaire's rules for which questions and sections show, given the answers so far. */
class ConditionEvaluatorTest {

    /**
     * Only the key and the condition matter here. Every other argument is null or false.
     */
    private fun question(key: String, condition: String?) =
        QuestionnaireQuestion(key, null, null, null, null, false, condition, null)

    /**
     * Every section has the key "s", and only its condition varies.
     */
    private fun section(condition: String?) = QuestionnaireSection("s", null, null, condition, emptyList())

    private val answers: Map<String, Map<String, Map<String, ParcelableValue>>> = mapOf(
        "person" to mapOf(
            "resident" to mapOf("value" to ParcelableValue.BoolValue(true)),
            "country" to mapOf("value" to ParcelableValue.StringValue("LT")),
            "income" to mapOf("value" to ParcelableValue.StringListValue(listOf("salary", "rent"))),
        ),
    )

    @Test
    fun questionsSplitByTheirCondition() {
        val shown = question("a", "person.country == LT")
        assertEquals(listOf(shown) to emptyList<QuestionnaireQuestion>(), ConditionEvaluator.splitByCondition(shown, answers))

        // income holds ["salary", "rent"]. It contains rent, so "!= rent" is false and the
        // question is hidden.
        val hidden = question("b", "person.income != rent")
        assertEquals(emptyList<QuestionnaireQuestion>() to listOf(hidden), ConditionEvaluator.splitByCondition(hidden, answers))

        // Every && part must hold.
        val partly = question("c", "person.resident == true && person.country == LV")
        assertEquals(emptyList<QuestionnaireQuestion>() to listOf(partly), ConditionEvaluator.splitByCondition(partly, answers))

        // An unanswered question leaves the condition undecided: the question is in neither list.
        val unknown = question("d", "person.age == 30")
        assertEquals(emptyList<QuestionnaireQuestion>() to emptyList<QuestionnaireQuestion>(), ConditionEvaluator.splitByCondition(unknown, answers))
    }

    @Test
    fun yesNoAnswerIsComparedWithTheExpectedValue() {
        // resident is true, so "== false" fails (hidden) while "!= false" holds (shown).
        val notResident = question("e", "person.resident == false")
        assertEquals(emptyList<QuestionnaireQuestion>() to listOf(notResident), ConditionEvaluator.splitByCondition(notResident, answers))

        val resident = question("f", "person.resident != false")
        assertEquals(listOf(resident) to emptyList<QuestionnaireQuestion>(), ConditionEvaluator.splitByCondition(resident, answers))
    }

    @Test
    fun sectionConditions() {
        // With ||, one part is enough. The country is LT, so "== LV" is false, but income contains
        // salary.
        assertEquals(true, ConditionEvaluator.evaluateSectionCondition(section("person.country == LV || person.income == salary"), answers))
        // A missing answer counts as false in a section's && condition.
        assertEquals(false, ConditionEvaluator.evaluateSectionCondition(section("person.country == LT && person.age == 30"), answers))
        // No condition gives null, not true.
        assertNull(ConditionEvaluator.evaluateSectionCondition(section(null), answers))
    }

    @Test
    fun dependentQuestionsAreFoundByTheirReference() {
        val onQ1 = question("x", "s.q1 == yes")
        val onQ10 = question("y", "s.q10 == yes")
        // The reference matches whole question keys, so a condition on q10 does not count as one
        // on q1.
        assertEquals(listOf(onQ1), ConditionEvaluator.findDependentQuestions(listOf(onQ1, onQ10), "s", "q1"))
        // No dependent question gives null rather than an empty list.
        assertNull(ConditionEvaluator.findDependentQuestions(listOf(onQ10), "s", "q2"))
    }
}
