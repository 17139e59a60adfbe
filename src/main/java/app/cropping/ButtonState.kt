/*
 * Three fixed patterns of enabled flags for the next, retake and take-photo buttons, as a sealed
 * hierarchy so that a `when` over ButtonState can cover every case. Each subclass sets its pattern
 * only through constructor defaults, so a caller passing arguments can override them.
 */
package app.cropping

sealed class ButtonState {
    abstract val nextButtonEnabled: Boolean
    abstract val retakeButtonEnabled: Boolean
    abstract val takePhotoButtonEnabled: Boolean

    data class AllButtonsEnabled(
        override val nextButtonEnabled: Boolean = true,
        override val retakeButtonEnabled: Boolean = true,
        override val takePhotoButtonEnabled: Boolean = true
    ) : ButtonState()

    data class AllButtonsDisabled(
        override val nextButtonEnabled: Boolean = false,
        override val retakeButtonEnabled: Boolean = false,
        override val takePhotoButtonEnabled: Boolean = false
    ) : ButtonState()

    /**
     * By default only the take-photo button is enabled, while next and retake stay off.
     */
    data class CameraSessionButtonsEnabled(
        override val nextButtonEnabled: Boolean = false,
        override val retakeButtonEnabled: Boolean = false,
        override val takePhotoButtonEnabled: Boolean = true
    ) : ButtonState()
}
