/*
 * A presence check by reflection: each read of marker looks the class up again. Absence shows only
 * as the thrown exception, which callers must catch.
 */
package app.compose.stability

import androidx.compose.runtime.internal.StabilityInferred

/**
 * The class has no type parameters, so none affect stability.
 */
@StabilityInferred(parameters = 0)
class FaceTecPresence {
    private var version: Int = 1002

    companion object {
        /**
         * The liveness engine's entry class: reading it throws ClassNotFoundException where the
         * engine is not part of the app.
         */
        val marker: Class<*>
            get() = Class.forName("com.facetec.sdk.FaceTecSDK")
    }
}
