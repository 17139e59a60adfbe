/*
 * Holds one step's display data; the two Int values and the step state are var, so reassigning
 * them changes equals and hashCode.
 */
package Sh

import documenttype.Step2
import androidx.compose.runtime.internal.StabilityInferred
import com.gallaza.gallazaSdk.garvelio.presentation.state.GarveLioStepStateEnum

@StabilityInferred(parameters = 0)
data class GarveLioStepUIViewModel(
    val step: Step2,
    var stepImageRes: Int,
    var stepDividerRes: Int,
    val resultsTitleViewModel: ResultsTitleViewModel,
    var stepState: GarveLioStepStateEnum,
)
