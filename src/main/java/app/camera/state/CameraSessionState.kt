/*
 * Sealed session states. In `Success` the upload flag is nullable, so null must be handled apart
 * from false.
 */
package app.camera.state

internal sealed class CameraSessionState {

    data object Initial : CameraSessionState()

    data class Success(
        val isImageUploaded: Boolean?,
        val photoValidationStepType: PhotoValidationStepType,
    ) : CameraSessionState()

    data object Loading : CameraSessionState()

}
