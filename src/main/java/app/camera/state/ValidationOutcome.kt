/*
 * Sealed outcome of photo validation. `Failure` is its only subtype, so an exhaustive `when` needs
 * just that branch.
 */
package app.camera.state

import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.ErrorMessage
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.PhotoValidationErrorIdentifierEnum

internal sealed class ValidationOutcome {

    /**
     * All fields except the step type are nullable, so callers must pick defaults for absent
     * `canContinue` or `canRetry`.
     */
    data class Failure(
        val errorMessage: ErrorMessage?,
        val canContinue: Boolean?,
        val canRetry: Boolean?,
        val errorIdentifier: PhotoValidationErrorIdentifierEnum?,
        val photoValidationStepType: PhotoValidationStepType,
    ) : ValidationOutcome()

}
