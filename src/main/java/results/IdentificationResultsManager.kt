/*
 * Converts the backend's retake flags into a list of steps.
 */
package results

import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.RetakeSteps
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step

/**
 * Reads which steps the backend wants taken again, in capture order.
 */
class IdentificationResultsManager {
    /**
     * A flag counts only when it is exactly true, so null and false both leave its step out. The
     * order is always front, back, face, URJANET.
     */
    fun mapRetakeSteps(retakeSteps: RetakeSteps): List<Step> = listOfNotNull(
        Step.FRONT.takeIf { retakeSteps.front == true },
        Step.BACK.takeIf { retakeSteps.back == true },
        Step.FACE.takeIf { retakeSteps.face == true },
        Step.URJANET.takeIf { retakeSteps.urjanet == true },
    )
}
