/*
 * On each step change, zips and stores that step's saved photos when the session has recorded
 * identification or the step requires a trusted service; otherwise nothing happens.
 */
package app.photos

import app.session.SdkSessionState

internal class CurrentStepPhotosFlusher(
    val identificationUserDetailsService: SdkSessionState,
    val backgroundCameraPhotosHolderUseCase: BackgroundCameraPhotosHolder,
) : CurrentStepListener {
    override fun onStepChanged(currentStep: String) {
        if (identificationUserDetailsService.isIdentificationRecorded() || identificationUserDetailsService.requiresTrustedService(
                currentStep
            )
        ) {
            backgroundCameraPhotosHolderUseCase.zipAndStorePhotos(currentStep)
        }
    }
}
