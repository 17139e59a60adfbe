/*
 * Tags a validation as liveness or step. It is public, unlike the internal types using it.
 */
package app.camera.state

sealed class PhotoValidationStepType {

    data object Liveness : PhotoValidationStepType()

    data object Step : PhotoValidationStepType()

}
