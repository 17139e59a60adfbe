/*
 * Models a step title as one of three variants: resource ids, a custom string with a description
 * resource id, or ready text for additional steps. Callers can branch exhaustively on the sealed
 * hierarchy.
 */
package ui.viewmodel

sealed class StepTitle {
    /**
     * resDescriptionFullPart is a var that is part of equals and hashCode.
     */
    data class StepDefinedTitle(  val resTitle: Int, var resDescriptionFullPart: Int): StepTitle() {
        override fun toString(): String {
            return "IdentificationStepTextViewModelStepIsDefined(resTitle=$resTitle, resDescriptionFullPart=$resDescriptionFullPart)"
        }
    }

    /**
     * The private description still takes part in equals, hashCode and toString.
     */
    data class StepUndefinedTitle(
        val customFormattedUnknownStepTitle: String,
        private val customFormattedUnknownStepDescription: Int
    ): StepTitle() {
        override fun toString(): String {
            return "IdentificationStepTextViewModelStepIsNotDefined(customFormattedUnknownStepTitle=$customFormattedUnknownStepTitle, customFormattedUnknownStepDescription=$customFormattedUnknownStepDescription)"
        }
    }

    data class AdditionalStepDefinedTitle(val resTitle: CharSequence, val resDescriptionFullPart: String): StepTitle() {
        override fun toString(): String {
            return "IdentificationAdditionalStepTextViewModelStepIsDefined(resTitle=$resTitle, resDescriptionFullPart=$resDescriptionFullPart)"
        }
    }
}
