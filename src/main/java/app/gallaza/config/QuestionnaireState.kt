/*
 * One flag, false until setSubmitted(true); isCompleted reads it back, and setSubmitted(false)
 * clears it.
 */
package app.gallaza.config

/**
 * Whether the session's questionnaire was submitted: the questionnaire screen sets it once the
 * answers are accepted, and the flow reads it before it moves on to verification.
 */
class QuestionnaireState {
    private var submitted = false

    fun setSubmitted(submitted: Boolean) {
        this.submitted = submitted
    }

    fun isCompleted(): Boolean = submitted
}
