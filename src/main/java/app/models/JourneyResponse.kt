/*
 * Sealed states for the step after the document is chosen, so one observer can branch
 * exhaustively; only ZoomCheck carries data, the parent screen the ID check starts from.
 */
package app.models

import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.ZoomIdCheckInitializationParentVC

/**
 * Where the identification goes once the document is chosen: nowhere yet, FaceTec's ID check
 * started from the given screen, on to the next step, or on with the face step flagged.
 */
sealed class JourneyResponse {
    data object Idle : JourneyResponse()
    class ZoomCheck(val zoomIdCheckData: ZoomIdCheckInitializationParentVC) : JourneyResponse()
    data object Navigate : JourneyResponse()
    data object FaceFlag : JourneyResponse()
}
