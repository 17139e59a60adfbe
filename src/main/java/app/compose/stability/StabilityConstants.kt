package app.compose.stability

import androidx.compose.runtime.internal.StabilityInferred

/**
 * The class has no type parameters, so none affect stability.
 */
@StabilityInferred(parameters = 0)
class StabilityConstants {
    private var version: Int = 1002
}
