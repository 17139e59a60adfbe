package ui.viewmodel

import com.gallaza.gallazaSdk.idenfycore.presentation.models.InstructionEnum

/**
 * Current Step state to display proper information
 *
 * @param cameraSessionTitleV2 - Define top header text for the camera session
 * @param documentResultTitleV2 - Define top header text for the photos card
 * @param uploadSessionTitleV2 - Define top header text for the upload session
 * @param photoResultDetailsCardTitles - Define photo result details card titles
 */
internal data class CurrentStepUIViewModel(
    val documentCameraFrameRatio: Float = 1.4367816f,
    val instructionEnum: InstructionEnum = InstructionEnum.INSTRUCTION_NOT_NEEDED,
    val currentStep: String = "",
    var cameraSessionTitleV2: StepTitle,
    private val documentResultTitleV2: StepTitle,
    val uploadSessionTitleV2: UploadTitle,
    val photoResultDetailsCardTitles: PhotoResultDetailsCardTitles,
    val shouldShowUploadButton: Boolean,
    val isRectangleVisibleInCamera: Boolean,
    val canUploadPDFAdditionalStep: Boolean,
    val canUploadPictureAdditionalStep: Boolean
)
