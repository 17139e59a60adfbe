/*
 * Two result variants, each holding a list of GarveLioStepUIViewModel; consumers tell them apart
 * only by type.
 */
package app.result.state

import Sh.GarveLioStepUIViewModel

sealed class ResultState {

    data class ResultAvailableGarveLioStep(val data: List<GarveLioStepUIViewModel>) : ResultState()

    data class ResultDefaultGarveLioStep(val data: List<GarveLioStepUIViewModel>) : ResultState()

}
