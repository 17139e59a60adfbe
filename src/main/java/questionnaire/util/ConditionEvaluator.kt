/*
 * Evaluates text conditions such as "section.question == value" or "!=", joined by && or ||,
 * against a nested answer map. The map goes from section to question to a field map whose "value"
 * entry holds the answer. splitByCondition sorts one question into matching or not-matching lists,
 * evaluateSectionCondition reduces a section's condition to a Boolean, and findDependentQuestions
 * finds questions whose condition refers to a given answer. Every comparison goes through
 * evaluateEquals or evaluateNotEquals, which return null for unanswered questions. Callers either
 * drop that null or, in section evaluation, treat it as false.
 */
package questionnaire.util

import app.parcel.ParcelableValue
import com.gallaza.gallazaSdk.features.questionnaire.domain.models.QuestionnaireQuestion
import com.gallaza.gallazaSdk.features.questionnaire.domain.models.QuestionnaireSection

object ConditionEvaluator {

    /**
     * Adds the question to the matching list once for each true part and to the not-matching list
     * once for each false part. It then keeps only the matches when every part was true, and
     * otherwise only the non-matches. Example: "s.a == true && s.b == x" with a true and b
     * unanswered gives one match out of two parts, so it returns the not-matching list, which is
     * empty, and both lists come back empty.
     */
    private fun evaluateAndConditions(
        conditionString: String?,
        questionWithCondition: QuestionnaireQuestion?,
        answers: Map<String, Map<String, Map<String, ParcelableValue>>>
    ): Pair<List<QuestionnaireQuestion>, List<QuestionnaireQuestion>> {
        val (matchingConditionsList, notMatchingConditionsList) = Pair(
            mutableListOf<QuestionnaireQuestion>(), mutableListOf<QuestionnaireQuestion>()
        )
        // Without a question there is nothing to sort, so both lists come back empty.
        if (questionWithCondition == null) return Pair(
            matchingConditionsList, notMatchingConditionsList
        )
        conditionString?.split("&&")?.forEach { condition: String ->
            if (condition.contains("==")) {
                val conditionList = condition.split("==")
                // The left side must contain a dot, because split(".")[1] throws
                // IndexOutOfBoundsException without one. Spaces are removed from both sides, so
                // "s.q == x y" compares against "xy".
                val foundSection = conditionList[0].removeSpaces().split(".").first()
                val foundContainer = conditionList[0].removeSpaces().split(".")[1]
                when (evaluateEquals(
                    conditionList[1].removeSpaces(), foundSection, foundContainer, answers
                )) {
                    // A null result, from an unanswered question or a null answer value, adds the
                    // question to neither list.
                    true -> matchingConditionsList.add(questionWithCondition)
                    false -> notMatchingConditionsList.add(questionWithCondition)
                    else -> {

                    }
                }
            }
            // For an ordinary part only one of the two checks runs, since "!=" does not contain
            // "==".
            if (condition.contains("!=")) {
                val conditionList = condition.split("!=")
                val firstCondition = conditionList[0].removeSpaces()
                val foundSection = firstCondition.split(".").first()
                val foundContainer = firstCondition.split(".")[1]
                when (evaluateNotEquals(
                    conditionList[1].removeSpaces(), foundSection, foundContainer, answers
                )) {
                    true -> matchingConditionsList.add(questionWithCondition)
                    false -> notMatchingConditionsList.add(questionWithCondition)
                    else -> {

                    }
                }
            }
        }
        // Matches only when every sub-condition matched
        return if (matchingConditionsList.size == conditionString?.split("&&")?.size) Pair(
            matchingConditionsList, mutableListOf()
        ) else Pair(mutableListOf(), notMatchingConditionsList)
    }

    /**
     * Looks up answers[section][question]["value"] and returns null when the question has no entry
     * or the value is missing. Booleans are compared with String.toBoolean, which is true only for
     * "true" in any case, so "TRUE" matches true and "yes" matches false. String lists match when
     * they contain the expected text, and plain strings match only exactly, with a null text
     * giving false. A null boolean or null list gives null.
     */
    private fun evaluateEquals(
        neededCondition: String,
        section: String,
        question: String,
        answers: Map<String, Map<String, Map<String, ParcelableValue>>>
    ): Boolean? {
        return if (answers[section]?.containsKey(question) == true) {
            when (val value: ParcelableValue? = answers[section]?.get(question)?.get("value")) {
                is ParcelableValue.BoolValue -> value.value?.let { it == neededCondition.toBoolean() }
                is ParcelableValue.StringListValue -> value.strings?.contains(neededCondition)
                is ParcelableValue.StringValue -> value.text == neededCondition
                null -> null
            }
        } else null
    }

    /**
     * Mirrors evaluateEquals with each comparison negated. Here a null text, like a null boolean
     * or list, gives null rather than a result.
     */
    private fun evaluateNotEquals(
        neededCondition: String,
        section: String,
        question: String,
        answers: Map<String, Map<String, Map<String, ParcelableValue>>>
    ): Boolean? {
        return if (answers[section]?.containsKey(question) == true) {
            when (val value: ParcelableValue? = answers[section]?.get(question)?.get("value")) {
                is ParcelableValue.BoolValue -> value.value?.let { it != neededCondition.toBoolean() }
                is ParcelableValue.StringListValue -> value.strings?.contains(neededCondition)?.not()
                is ParcelableValue.StringValue -> value.text?.let { it != neededCondition }
                null -> null
            }
        } else null
    }

    /**
     * Returns every per-part result without reducing it, so one question can appear several times
     * and in both lists. Example: "s.a == x || s.b == y" with a answered x and b answered z puts
     * the question in both matching and not-matching.
     */
    private fun evaluateOrConditions(
        conditionString: String?,
        questionWithCondition: QuestionnaireQuestion?,
        answers: Map<String, Map<String, Map<String, ParcelableValue>>>
    ): Pair<List<QuestionnaireQuestion>, List<QuestionnaireQuestion>> {
        val (matchingConditionsList, notMatchingConditionsList) = Pair(
            mutableListOf<QuestionnaireQuestion>(), mutableListOf<QuestionnaireQuestion>()
        )
        if (questionWithCondition == null) return Pair(
            matchingConditionsList, notMatchingConditionsList
        )
        conditionString?.split("||")?.forEach { condition: String ->
            if (condition.contains("==")) {
                val conditionList = condition.split("==")
                val foundSection = conditionList[0].removeSpaces().split(".").first()
                val foundContainer = conditionList[0].removeSpaces().split(".")[1]
                when (evaluateEquals(
                    conditionList[1].removeSpaces(), foundSection, foundContainer, answers
                )) {
                    true -> matchingConditionsList.add(questionWithCondition)
                    false -> notMatchingConditionsList.add(questionWithCondition)
                    else -> {

                    }
                }
            }
            if (condition.contains("!=")) {
                val conditionList = condition.split("!=")
                val foundSection = conditionList[0].removeSpaces().split(".").first()
                val foundContainer = conditionList[0].removeSpaces().split(".")[1]
                when (evaluateNotEquals(
                    conditionList[1].removeSpaces(), foundSection, foundContainer, answers
                )) {
                    true -> matchingConditionsList.add(questionWithCondition)
                    false -> notMatchingConditionsList.add(questionWithCondition)
                    else -> {

                    }
                }
            }
        }
        return Pair(matchingConditionsList, notMatchingConditionsList)
    }

    /**
     * Handles a condition without && or ||. A null question or condition, or a condition with
     * neither == nor !=, yields two empty lists.
     */
    private fun evaluateSingleCondition(
        condition: String?,
        questionWithCondition: QuestionnaireQuestion?,
        answers: Map<String, Map<String, Map<String, ParcelableValue>>>
    ): Pair<List<QuestionnaireQuestion>, List<QuestionnaireQuestion>> {
        val (matchingConditionsList, notMatchingConditionsList) = Pair(
            mutableListOf<QuestionnaireQuestion>(), mutableListOf<QuestionnaireQuestion>()
        )

        if (questionWithCondition == null || condition == null) return Pair(
            matchingConditionsList, notMatchingConditionsList
        )

        if (condition.contains("==")) {
            val conditionList = condition.split("==")
            val foundSection = conditionList[0].removeSpaces().split(".").first()
            val foundContainer = conditionList[0].removeSpaces().split(".")[1]
            when (evaluateEquals(
                conditionList[1].removeSpaces(), foundSection, foundContainer, answers
            )) {
                true -> matchingConditionsList.add(questionWithCondition)
                false -> notMatchingConditionsList.add(questionWithCondition)
                else -> {

                }
            }
        }
        if (condition.contains("!=")) {
            val conditionList = condition.split("!=")
            val foundSection = conditionList[0].removeSpaces().split(".").first()
            val foundContainer = conditionList[0].removeSpaces().split(".")[1]
            when (evaluateNotEquals(
                conditionList[1].removeSpaces(), foundSection, foundContainer, answers
            )) {
                true -> matchingConditionsList.add(questionWithCondition)
                false -> notMatchingConditionsList.add(questionWithCondition)
                else -> {

                }
            }
        }
        return Pair(matchingConditionsList, notMatchingConditionsList)
    }

    /**
     * Public entry point that dispatches on the question's own condition string and returns
     * (matching, not-matching). A null question falls through to the single-condition branch and
     * gets two empty lists.
     */
    fun splitByCondition(
        questionWithCondition: QuestionnaireQuestion?,
        answers: Map<String, Map<String, Map<String, ParcelableValue>>>
    ): Pair<List<QuestionnaireQuestion>, List<QuestionnaireQuestion>> {
        val (matchingConditionsList, notMatchingConditionsList) = Pair(
            mutableListOf<QuestionnaireQuestion>(), mutableListOf<QuestionnaireQuestion>()
        )
        when {
            // || is checked before &&, so a string using both is split on || only, and each
            // piece's && stays inside its compared value. For example, "s.a == x && s.b == y"
            // compares against "x&&s.b".
            questionWithCondition?.condition?.contains("||") == true -> {
                evaluateOrConditions(
                    questionWithCondition.condition, questionWithCondition, answers
                ).also {
                    matchingConditionsList.addAll(it.first)
                    notMatchingConditionsList.addAll(it.second)
                }
            }

            questionWithCondition?.condition?.contains("&&") == true -> {
                evaluateAndConditions(
                    questionWithCondition.condition, questionWithCondition, answers
                ).also {
                    matchingConditionsList.addAll(it.first)
                    notMatchingConditionsList.addAll(it.second)
                }
            }

            else -> {
                evaluateSingleCondition(
                    questionWithCondition?.condition, questionWithCondition, answers
                ).also {
                    matchingConditionsList.addAll(it.first)
                    notMatchingConditionsList.addAll(it.second)
                }
            }
        }
        // toSet().toList() drops repeats within each list by the question's equality and keeps
        // first-seen order, but it does not remove a question found in both lists.
        return Pair(
            matchingConditionsList.toSet().toList(), notMatchingConditionsList.toSet().toList()
        )
    }

    /**
     * Returns null when the section or its condition is null, or when an || or single condition
     * holds neither == nor !=. Otherwise it returns true or false, and an unanswered reference
     * counts as false because of the == true checks.
     */
    fun evaluateSectionCondition(
        section: QuestionnaireSection?,
        answers: Map<String, Map<String, Map<String, ParcelableValue>>>
    ): Boolean? {
        var sectionConditionsFulfilled: Boolean? = null
        when {
            section?.condition?.contains("||") == true -> {
                section.condition.split("||").forEach { condition: String ->
                    if (condition.contains("==")) {
                        val conditionList = condition.split("==")
                        val foundSection = conditionList[0].removeSpaces().split(".").first()
                        val foundContainer = conditionList[0].removeSpaces().split(".")[1]
                        // Once a part is true the rest are skipped, so the result is true if any
                        // part is true and false only when every evaluated part failed.
                        if (sectionConditionsFulfilled != true) {
                            sectionConditionsFulfilled = evaluateEquals(
                                conditionList[1].removeSpaces(), foundSection, foundContainer,
                                answers
                            ) == true
                        }
                    }
                    if (condition.contains("!=")) {
                        val conditionList = condition.split("!=")
                        val foundSection = conditionList[0].removeSpaces().split(".").first()
                        val foundContainer = conditionList[0].removeSpaces().split(".")[1]
                        if (sectionConditionsFulfilled != true) {
                            sectionConditionsFulfilled = evaluateNotEquals(
                                conditionList[1].removeSpaces(), foundSection, foundContainer,
                                answers
                            ) == true
                        }
                    }
                }
            }

            section?.condition?.contains("&&") == true -> {
                var conditionsFulfilled = 0
                section.condition.split("&&").forEach { condition: String ->
                    if (condition.contains("==")) {
                        val conditionList = condition.split("==")
                        val foundSection = conditionList[0].removeSpaces().split(".").first()
                        val foundContainer = conditionList[0].removeSpaces().split(".")[1]
                        if (evaluateEquals(
                                conditionList[1].removeSpaces(), foundSection, foundContainer,
                                answers
                            ) == true
                        ) {
                            conditionsFulfilled += 1
                        }
                    }
                    if (condition.contains("!=")) {
                        val conditionList = condition.split("!=")
                        val foundSection = conditionList[0].removeSpaces().split(".").first()
                        val foundContainer = conditionList[0].removeSpaces().split(".")[1]
                        if (evaluateNotEquals(
                                conditionList[1].removeSpaces(), foundSection, foundContainer,
                                answers
                            ) == true
                        ) {
                            conditionsFulfilled += 1
                        }
                    }
                }
                // Example: "s.a == true && s.b != x" with a true and b answered x fulfils one part
                // out of two, so the section is false.
                sectionConditionsFulfilled =
                    section.condition.split("&&").size == conditionsFulfilled
            }

            else -> {
                // The single case assigns directly, so an unanswered reference yields false rather
                // than null.
                if (section?.condition?.contains("==") == true) {
                    val conditionList = section.condition.split("==")
                    val sectionName = conditionList[0].removeSpaces().split(".").first()
                    val foundContainer = conditionList[0].removeSpaces().split(".")[1]
                    sectionConditionsFulfilled = evaluateEquals(
                        conditionList[1].removeSpaces(), sectionName, foundContainer, answers
                    ) == true
                }
                if (section?.condition?.contains("!=") == true) {
                    val conditionList = section.condition.split("!=")
                    val sectionName = conditionList[0].removeSpaces().split(".").first()
                    val foundContainer = conditionList[0].removeSpaces().split(".")[1]
                    sectionConditionsFulfilled = evaluateNotEquals(
                        conditionList[1].removeSpaces(), sectionName, foundContainer, answers
                    ) == true
                }
            }
        }
        return sectionConditionsFulfilled
    }

    /**
     * Returns, in list order, the questions whose condition mentions "section.question" followed
     * by a space. It returns null when the list is null or empty or nothing matches, so callers
     * never receive an empty list.
     */
    fun findDependentQuestions(
        questions: List<QuestionnaireQuestion>?, section: String?, question: String?
    ): List<QuestionnaireQuestion>? {
        if (questions.isNullOrEmpty()) return null
        var dependentFound = false
        for (sectionQuestion in questions) {
            // The trailing space prevents prefix hits: "s.q " matches "s.q == x" but not "s.q2 ==
            // x", and it also misses "s.q==x" written without spaces. A null section or question
            // is interpolated as the text null.
            if (sectionQuestion.condition?.contains("$section.$question ") == true) {
                dependentFound = true
                break
            }
        }
        return if (dependentFound) {
            val response = mutableListOf<QuestionnaireQuestion>()
            questions.forEach {
                if (it.condition?.contains("$section.$question ") == true) {
                    response.add(it)
                }
            }
            response
        } else null
    }
}
