/*
 * A closed choice between two title forms, so a when over it needs no else branch.
 */
package Sh

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
sealed class ResultsTitleViewModel {
    @StabilityInferred(parameters = 1)
    data class ResultsTitleStringProvided(val stepTitle: String) : ResultsTitleViewModel()

    /**
     * stepTitleEnd may be null, so only the start value is always present.
     */
    @StabilityInferred(parameters = 1)
    data class ResultsTitleIntProvided(val stepTitleStart: Int, val stepTitleEnd: Int?) :
        ResultsTitleViewModel()
}
