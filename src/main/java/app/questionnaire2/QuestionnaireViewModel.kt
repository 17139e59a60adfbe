/*
 * Tracks the user's place in a questionnaire split into sections, moving forward and backward
 * while skipping any section whose condition fails or that shows no questions. setQuestionnaire
 * must run first: it resets the counters and selects section 0. After that, the navigation methods
 * update sectionIndex, currentSection and visibleCount together. ConditionEvaluator decides which
 * sections and questions are visible, using an answers map whose outer keys are section keys.
 */
package app.questionnaire2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.parcel.ParcelableValue
import com.gallaza.gallazaSdk.features.questionnaire.domain.models.QuestionTypeEnum
import com.gallaza.gallazaSdk.features.questionnaire.domain.models.QuestionnaireModel
import com.gallaza.gallazaSdk.features.questionnaire.domain.models.QuestionnaireQuestion
import com.gallaza.gallazaSdk.features.questionnaire.domain.models.QuestionnaireSection
import events.Event
import questionnaire.util.ConditionEvaluator

class QuestionnaireViewModel : ViewModel() {
    /**
     * Null until setQuestionnaire runs, and the navigation helpers throw on it before then.
     */
    private var questionnaire: QuestionnaireModel? = null
    private var currentSection: QuestionnaireSection? = null
    /**
     * While navigating, this may step to -1 or to the section count, which are positions outside
     * the list.
     */
    var sectionIndex = 0
        private set
    /**
     * Net count of successful forward moves minus backward moves since setQuestionnaire.
     */
    var visibleCount = 0
        private set

    /**
     * Private setters let callers post values to these LiveData objects but not replace them.
     */
    var sectionErrors = MutableLiveData<Event<Boolean>>()
        private set
    var sectionWarnings = MutableLiveData<Event<Boolean>>()
        private set

    /**
     * Counts the sections that pass their condition, or have none, and show at least one question.
     * A section whose condition evaluates to false has its answers cleared, and updateAnswers is
     * called once for each such section. A null result neither counts nor clears. A section with
     * no condition but no visible questions still falls into the else branch and gets evaluated.
     */
    fun countVisibleSections(
        answers: MutableMap<String, MutableMap<String, MutableMap<String, ParcelableValue>>>,
        updateAnswers: (MutableMap<String, MutableMap<String, MutableMap<String, ParcelableValue>>>) -> Unit
    ): Int {
        var counter = 0
        questionnaire?.sections?.forEach {
            if (it.condition.isNullOrEmpty() && getVisibleQuestions(answers,it).isNotEmpty()) {
                ++counter
            } else {
                val conditionFullfilled = ConditionEvaluator.evaluateSectionCondition(it, answers)
                if (conditionFullfilled == true && getVisibleQuestions(answers,it).isNotEmpty()) {
                    ++counter
                } else if (conditionFullfilled == false) {
                    answers[it.key]?.clear()
                    updateAnswers(answers)
                }
            }
        }
        return counter
    }

    val section: QuestionnaireSection?
        get() = currentSection

    /**
     * Uses the given section, otherwise the current one, and returns an empty list when neither
     * has questions. Conditional questions contribute the second half of splitByCondition.
     */
    fun getVisibleQuestions(
        answers: MutableMap<String, MutableMap<String, MutableMap<String, ParcelableValue>>>,
        section: QuestionnaireSection? = null
    ): List<QuestionnaireQuestion> {
        val questions = (section?.questions ?: this.section?.questions) ?: return mutableListOf<QuestionnaireQuestion>()
        val visibleQuestions = mutableListOf<QuestionnaireQuestion>()
        for (question in questions) {
            if(!question.condition.isNullOrEmpty()) {
                val (_, second) = ConditionEvaluator.splitByCondition(
                    question, answers
                )
                if (second.isNotEmpty())
                    visibleQuestions.addAll(second.toList())
            } else
                visibleQuestions.add(question)
        }
        // toSet removes repeated questions while keeping the order in which they first appeared.
        return visibleQuestions.toSet().toList()
    }

    fun setQuestionnaire(questionnaire: QuestionnaireModel) {
        sectionIndex = 0
        visibleCount = 0
        this.questionnaire = questionnaire
        // Throws when sections is null or empty.
        currentSection = questionnaire.sections!![sectionIndex]
    }

    /**
     * Steps forward one section at a time, recursing past hidden sections, and increments
     * visibleCount once it lands. For example, with sections A, B and C at index 0 and B hidden,
     * the call goes to B, recurses, lands on C and returns true. Past the end it returns false,
     * with sectionIndex equal to the section count and currentSection still on the last section.
     */
    fun moveToNextVisibleSection(answers: MutableMap<String, MutableMap<String, MutableMap<String, ParcelableValue>>>): Boolean {
        val sectionFound = advanceSection()

        // An empty condition string is treated the same as having no condition.
        if (sectionFound && currentSection?.condition != null && (currentSection?.condition!!.length) > 0) {
            val meetsCondition: Boolean =
                ConditionEvaluator.evaluateSectionCondition(currentSection, answers) == true
            if (meetsCondition && getVisibleQuestions(answers).isNotEmpty()) {
                ++visibleCount
                return true
            }
        } else if (sectionFound && getVisibleQuestions(answers).isNotEmpty()) {
            ++visibleCount
            return true
        }

        return if (sectionIndex < (questionnaire?.sections?.size ?: 0)) {
            moveToNextVisibleSection(answers)
        } else false
    }

    /**
     * Mirrors forward navigation. On false, sectionIndex and currentSection are left as they were.
     */
    fun moveToPreviousVisibleSection(answers: MutableMap<String, MutableMap<String, MutableMap<String, ParcelableValue>>>): Boolean {
        val startIndex = sectionIndex
        val startSection = currentSection
        val sectionFound = retreatSection()

        // Recursion happens only while sectionIndex is above 0, so section 0 is checked but never
        // stepped past. Each nested call restores its own entry position if it fails.
        if (sectionFound && currentSection?.condition != null && (currentSection?.condition!!.length) > 0) {
            val meetsCondition: Boolean =
                ConditionEvaluator.evaluateSectionCondition(currentSection, answers) == true
            if (meetsCondition && getVisibleQuestions(answers).isNotEmpty()) {
                --visibleCount
                return true
            } else if (sectionIndex > 0) {
                if (moveToPreviousVisibleSection(answers)) return true
            }
        } else if (sectionFound && getVisibleQuestions(answers).isNotEmpty()) {
            --visibleCount
            return true
        } else if (sectionIndex > 0) {
            if (moveToPreviousVisibleSection(answers)) return true
        }

        sectionIndex = startIndex
        currentSection = startSection
        return false
    }

    private fun advanceSection() : Boolean {
        sectionIndex++
        val sectionFound = questionnaire?.sections?.size!! > sectionIndex
        if(sectionFound){
            currentSection = questionnaire?.sections?.get(sectionIndex)
        }
        return sectionFound
    }

    private fun retreatSection() : Boolean {
        // The index may reach -1 while currentSection keeps its old value.
        sectionIndex--
        val sectionFound = sectionIndex >= 0
        if(sectionFound){
            currentSection = questionnaire?.sections?.get(sectionIndex)
        }
        return sectionFound
    }

    /**
     * Collects the keys of FILE and IMAGE questions from every section, whether or not they are
     * visible. Questions without keys and sections without questions are skipped.
     */
    fun getFileQuestionKeys(): List<String> {
        val questionKeys = mutableListOf<String>()
        questionnaire?.sections?.forEach { section ->
            val keys = section.questions
                ?.filter { it.type == QuestionTypeEnum.FILE || it.type == QuestionTypeEnum.IMAGE }
                ?.mapNotNull { it.key }?.toList() ?: mutableListOf()
            questionKeys.addAll(keys)
        }
        return questionKeys.toList()
    }
}
