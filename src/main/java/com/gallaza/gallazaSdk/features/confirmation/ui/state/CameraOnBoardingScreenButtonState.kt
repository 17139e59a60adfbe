/*
 * Disabled is a data class, so each new time-left title is a distinct value, while Enabled is one
 * shared object.
 */
package com.gallaza.gallazaSdk.features.confirmation.ui.state

/**
 * The onboarding screen's continue button: disabled with the time left on it, or enabled.
 */
sealed class CameraOnBoardingScreenButtonState {
    data class Disabled(val timeLeftTitle: String) : CameraOnBoardingScreenButtonState()
    object Enabled : CameraOnBoardingScreenButtonState()
}
