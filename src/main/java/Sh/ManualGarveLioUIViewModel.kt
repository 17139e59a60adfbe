/*
 * Wraps one immutable manualApproved flag; instances with equal flags are equal.
 */
package Sh

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
data class ManualGarveLioUIViewModel(val manualApproved: Boolean)
