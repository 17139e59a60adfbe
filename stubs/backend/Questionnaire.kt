// Part of the stand-in for the verification backend (see BackendServer): checks submitted
// questionnaire answers against the questionnaire a session offers. Conditions read as the SDK
// writes them: "section.question == value" or "!=", parts joined by && and ||.
package backend

/**
 * Rejects, with a 400 error, answers naming an unknown section or question, then requires a
 * non-empty value for each required question whose own condition and section's condition hold;
 * conditions compare answer values as strings.
 */
internal class Questionnaire(questionnaire: Map<String, Any?>, private val answers: Map<String, Any?>) {
    private val sections = questionnaire.objects("sections").orEmpty()

    fun check() {
        answers.forEach { (sectionKey, sectionAnswers) ->
            val section = sections.firstOrNull { it["key"] == sectionKey } ?: bad("unknown section $sectionKey")
            val keys = section.objects("questions").orEmpty().map { it["key"] }
            (sectionAnswers as? Map<*, *> ?: bad("section $sectionKey is not an object")).keys
                .firstOrNull { it !in keys }?.let { bad("unknown question $sectionKey.$it") }
        }
        sections.filter { holds(it["condition"] as? String) }.forEach { section ->
            section.objects("questions").orEmpty()
                .filter { it["required"] == true && holds(it["condition"] as? String) }
                .forEach { question ->
                    val value = value(section["key"] as? String, question["key"] as? String)
                    if (value == null || value == "" || (value is List<*> && value.isEmpty())) {
                        bad("${section["key"]}.${question["key"]} is required")
                    }
                }
        }
    }

    private fun value(section: String?, question: String?): Any? =
        ((answers[section] as? Map<*, *>)?.get(question) as? Map<*, *>)?.get("value")

    private fun holds(condition: String?): Boolean =
        condition.isNullOrBlank() || condition.split("||").any { alternative ->
            alternative.split("&&").all { part ->
                val equal = "!=" !in part
                val (left, right) = part.split(if (equal) "==" else "!=").map { it.trim() }
                val value = value(left.substringBefore('.'), left.substringAfter('.'))
                val same = if (value is List<*>) value.any { it.toString() == right } else value?.toString() == right
                value != null && same == equal
            }
        }
}
