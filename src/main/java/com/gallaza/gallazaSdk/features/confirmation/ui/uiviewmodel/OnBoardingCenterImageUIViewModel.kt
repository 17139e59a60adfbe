/*
 * DocumentImage holds only a resource id; DocumentVideo adds to the clip's Uri the wait the
 * continue button keeps, the step it belongs to and the trusted-service flag.
 */
package com.gallaza.gallazaSdk.features.confirmation.ui.uiviewmodel

import android.net.Uri

/**
 * What the on-boarding screen shows in its centre: a still image, or an instruction video that
 * the continue button waits for.
 */
sealed class OnBoardingCenterImageUIViewModel {
    data class DocumentImage(val resId: Int) : OnBoardingCenterImageUIViewModel()

    data class DocumentVideo(
        val videoUri: Uri,
        val waitingDuration: Int,
        val step: String,
        val isTrustedService: Boolean
    ) : OnBoardingCenterImageUIViewModel()
}
