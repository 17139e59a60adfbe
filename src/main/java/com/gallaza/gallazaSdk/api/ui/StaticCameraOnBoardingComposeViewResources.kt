package com.gallaza.gallazaSdk.api.ui

import androidx.compose.runtime.State
import com.gallaza.gallazaSdk.features.confirmation.ui.uiviewmodel.OnBoardingButtonTitles
import com.gallaza.gallazaSdk.features.confirmation.ui.uiviewmodel.OnBoardingCenterImageUIViewModel
import ui.viewmodel.StepTitle

/**
 * Texts, centre image and continue action of the camera on-boarding screen; the title follows the
 * step as it changes.
 */
data class StaticCameraOnBoardingComposeViewResources(
    val title: State<StepTitle>,
    val documentCenterImageUiViewModel: OnBoardingCenterImageUIViewModel,
    val instructionDescriptionsTitle: String,
    val instructions: List<CharSequence>,
    val buttonTitles: OnBoardingButtonTitles,
    val onContinue: () -> Unit
)
