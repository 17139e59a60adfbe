/*
 * Turns the current verification step and document type into the view state used by the camera,
 * upload and result screens. updateStep stores the step name and, when one is given, the document
 * type. createStepState then asks a separate private getter for each field of
 * CurrentStepUIViewModel. The getters read those two stored fields, the current document held by
 * IdentificationFlowContract, the UI settings and the partner info from SdkSessionState. Known
 * step names such as FRONT, BACK, FACE, PASSPORT_COVER and the utility bill steps map to fixed
 * resource ids, while any other name becomes a text title made from the name itself; custom steps
 * add their own texts and upload settings on top.
 */
package app.verification

import app.ids.ResourceIds
import app.session.SdkSessionState
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.api.models.DocumentCameraFrameVisibility
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.presentation.model.GallazaInstructionsType
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.DocumentTypeEnum
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step
import com.gallaza.gallazaSdk.idenfycore.presentation.models.InstructionEnum
import identification.flow.IdentificationFlowContract
import documenttype.Step2
import documenttype.SettingValue
import ui.viewmodel.CurrentStepUIViewModel
import ui.viewmodel.PhotoResultDetailsCardTitles
import ui.viewmodel.UploadTitle
import ui.viewmodel.StepTitle

/**
 * Keeps the last step and document type between calls, so each result depends on updateStep having
 * run first; until then the defaults below apply. The three dependencies are queried on every call
 * and never cached, so the output follows any change to the session's current document.
 */
internal class StepUiMapper(
    private val gallazaSettings: GallazaSettingsV2,
    private val identificationUserDetailsService: SdkSessionState,
    private val storeIdentificationSessionData: IdentificationFlowContract,
) {
    /**
     * Step name that every getter compares as a plain string. It starts as the string form of
     * Step.FRONT, so a mapping made before any updateStep call still has a value.
     */
    private var currentStep: String = Step.FRONT.toString()
    /**
     * Document type used by every FRONT and BACK branch and by isDocumentFrameVisible. It changes
     * only when updateStep receives a non-null type.
     */
    private var documentType: DocumentTypeEnum = DocumentTypeEnum.PASSPORT

    /**
     * Frame ratio returned only for ID_CARD on FRONT and BACK steps.
     */
    private val idCardAspectRatio = 1.5789474f
    /**
     * Frame ratio for every other document type on FRONT and BACK, and for every step other than
     * FRONT, BACK and FACE.
     */
    private val defaultAspectRatio = 1.4367816f

    /**
     * The getters read the fields rather than the arguments, so both assignments must come before
     * createStepState. For example, updateStep("BACK", null, "en") after an earlier call with
     * ID_CARD keeps ID_CARD and yields the ID card back labels and the ID card frame ratio.
     */
    internal fun updateStep(
        step: String,
        documentTypeEnum: DocumentTypeEnum?,
        locale: String,
    ): CurrentStepUIViewModel {
        currentStep = step
        // A null type keeps the stored one, so a caller can change only the step.
        documentTypeEnum?.let { documentType = it }
        return createStepState(step, locale)
    }

    // The frame is shown only for named, non utility bill steps that the settings do not hide
    // for the selected country and document type.
    internal fun isDocumentFrameVisible(combinedStep: Step2?): Boolean {
        // This guard and the CustomStep branch below both return false, so a custom step or a null
        // step never shows the frame.
        if (combinedStep !is Step2.CustomStep) {
            return when (combinedStep) {
                is Step2.NamedStep -> {
                    val documentFrameVisibility = gallazaSettings.gallazaUISettingsV2.documentFrameVisibility
                    // Matches on jsonName, so a named step whose name differs from the enum's json
                    // form is not treated as a utility bill.
                    val isUtilityBilStep =
                        combinedStep.name == Step.UTILITY_BILL.jsonName ||
                            combinedStep.name == Step.SECOND_UTILITY_BILL.jsonName

                    // With hidden-everywhere, every named step gets false. With
                    // hidden-for-listed-pairs, the map is checked. Any other visibility setting
                    // shows the frame on every step except the utility bill steps.
                    when (documentFrameVisibility) {
                        is DocumentCameraFrameVisibility.HiddenForAllCountriesAndDocumentTypes -> false
                        is DocumentCameraFrameVisibility.HiddenForSpecificCountriesAndDocumentTypes -> {
                            // The frame is hidden only when the map has an entry for the selected
                            // country's ISO code and that entry lists the stored documentType, not
                            // a type taken from combinedStep; with no selected country the lookup
                            // key is null. Example: map {LT: [ID_CARD]}, country LT and
                            // documentType ID_CARD give true, so the frame is hidden, while
                            // documentType PASSPORT gives false.
                            val hideForCountryAndDocuments = documentFrameVisibility.countryDocumentMap
                                .containsKey(storeIdentificationSessionData.getSelectedCountry()?.countryISO) && documentFrameVisibility
                                .countryDocumentMap[storeIdentificationSessionData.getSelectedCountry()?.countryISO]
                                ?.contains(documentType) ?: false
                            // Utility bill steps stay without a frame even when the country entry
                            // does not match.
                            !(hideForCountryAndDocuments || isUtilityBilStep)
                        }

                        else -> !isUtilityBilStep
                    }
                }

                null, is Step2.CustomStep -> false
            }
        }
        return false
    }

    /**
     * Each field comes from its own getter reading currentStep and documentType. The localized
     * title, the frame flag and the two additional-step upload flags also read the session's
     * current step object, which can differ from the step argument. The step argument itself is
     * passed through unchanged as currentStep.
     */
    private fun createStepState(
        step: String,
        locale: String,
    ): CurrentStepUIViewModel {
        return CurrentStepUIViewModel(
            documentCameraFrameRatio = getAspectRatio(),
            instructionEnum = getInstructionEnum(),
            currentStep = step,
            cameraSessionTitleV2 = getLocalizedTitle(locale),
            documentResultTitleV2 = getStepTitle(),
            uploadSessionTitleV2 = getStepLabel(),
            photoResultDetailsCardTitles = getStepIcons(),
            shouldShowUploadButton = isUploadEnabled(),
            isRectangleVisibleInCamera = isDocumentFrameVisible(storeIdentificationSessionData.getCurrentDocument()?.getCurrentStep()),
            canUploadPDFAdditionalStep = isPdfUploadAllowed(),
            canUploadPictureAdditionalStep = isUploadAllowed(),
        )
    }

    /**
     * The parameters shadow the fields of the same names; both callers pass the fields. An unknown
     * step name falls back to the ID card front image. A document type without its own case falls
     * back to the missing-document image on FRONT and to the generic document image on BACK.
     */
    private fun getStepImageRes(
        documentType: DocumentTypeEnum,
        step: String,
    ): Int =
        when (step) {
            "PASSPORT_COVER" -> ResourceIds.passport_open_common
            "FRONT" ->
                when (documentType) {
                    DocumentTypeEnum.ID_CARD -> ResourceIds.id_front_common
                    DocumentTypeEnum.PASSPORT -> ResourceIds.passport_fill_common
                    DocumentTypeEnum.RESIDENCE_PERMIT -> ResourceIds.resident_front_common
                    DocumentTypeEnum.OTHER -> ResourceIds.missing_document_common
                    DocumentTypeEnum.DRIVER_LICENSE -> ResourceIds.driver_license_common
                    else -> ResourceIds.missing_document_common
                }

            "BACK" ->
                when (documentType) {
                    DocumentTypeEnum.ID_CARD -> ResourceIds.id_back_common
                    DocumentTypeEnum.PASSPORT -> ResourceIds.passport_fill_common
                    DocumentTypeEnum.RESIDENCE_PERMIT -> ResourceIds.resident_back_common
                    DocumentTypeEnum.OTHER -> ResourceIds.document_generic_common
                    DocumentTypeEnum.DRIVER_LICENSE -> ResourceIds.driver_license_back_common
                    else -> ResourceIds.document_generic_common
                }

            "UTILITY_BILL" -> ResourceIds.utility_bill_common
            // Matched through the enum's jsonName, while the other step cases are string literals.
            Step.SECOND_UTILITY_BILL.jsonName -> ResourceIds.second_utlity_bill_common
            else -> ResourceIds.id_front_common
        }

    /**
     * Only a CustomStep can give an AdditionalStepDefinedTitle, and only when both a name and a
     * description are found; if either is missing, the result falls back to getDefaultTitle. Named
     * steps and a missing document also get getDefaultTitle.
     */
    private fun getLocalizedTitle(locale: String): StepTitle {
        return (storeIdentificationSessionData.getCurrentDocument()?.getCurrentStep() as? Step2.CustomStep)?.let { step ->
            val name = step.texts[locale]?.get("name") ?: step.texts["en"]?.get("name")
            val description = getLocalizedDescription(locale)

            if (name != null && description != null) {
                StepTitle.AdditionalStepDefinedTitle(name, description)
            } else {
                getDefaultTitle()
            }
        } ?: getDefaultTitle()
    }

    /**
     * Looks the current step up again instead of taking it from the caller; a named step or a
     * missing step gives null.
     */
    private fun getLocalizedDescription(locale: String): String? {
        val step = storeIdentificationSessionData.getCurrentDocument()?.getCurrentStep() ?: return null
        return when (step) {
            is Step2.NamedStep -> null
            is Step2.CustomStep -> {
                step.texts[locale]?.get("description") ?: step.texts["en"]?.get("description")
            }
        }
    }

    /**
     * Every underscore becomes a space; letters and case are left as they are.
     */
    private fun formatStepName(step: String): String = step.replace("_", " ")

    /**
     * A PDF upload in an additional step needs a current document with a non-negative step
     * position, a CustomStep and a canUploadPDF setting of type BoolValue. The repeated
     * getCurrentDocument calls with !! rely on it returning the same non-null document each time.
     */
    fun isPdfUploadAllowed(): Boolean {
        if (storeIdentificationSessionData.getCurrentDocument() == null || storeIdentificationSessionData.getCurrentDocument()!!.currentStepPosition < 0) {
            return false
        }

        // The safe cast turns a named step into null, and the elvis makes that false, as it does
        // for a missing key or a setting of any other value type.
        return (storeIdentificationSessionData.getCurrentDocument()!!.getCurrentStep() as? Step2.CustomStep)?.settings?.get("canUploadPDF")?.let { setting ->
            (setting as? SettingValue.BoolValue)?.value
        } ?: false
    }

    /**
     * Same checks and fallbacks as isPdfUploadAllowed, applied to the canUpload setting instead.
     */
    fun isUploadAllowed(): Boolean {
        if (storeIdentificationSessionData.getCurrentDocument() == null || storeIdentificationSessionData.getCurrentDocument()!!.currentStepPosition < 0) {
            return false
        }

        return (storeIdentificationSessionData.getCurrentDocument()!!.getCurrentStep() as? Step2.CustomStep)?.settings?.get("canUpload")?.let { setting ->
            (setting as? SettingValue.BoolValue)?.value
        } ?: false
    }

    // Instructions set in the UI settings win; otherwise the partner setting decides.
    private fun getInstructionsType(): GallazaInstructionsType =
        if (gallazaSettings.gallazaUISettingsV2.gallazaInstructionsType !=
            GallazaInstructionsType.NONE
        ) {
            gallazaSettings.gallazaUISettingsV2.gallazaInstructionsType
        } else {
            // showInstruction is a non-null Boolean here, so true and false cover every case and
            // no else branch is needed.
            when (identificationUserDetailsService.partnerInfo.showInstruction) {
                true -> GallazaInstructionsType.DIALOG
                false -> GallazaInstructionsType.NONE
            }
        }

    /**
     * FACE alone gets -1f. All other steps not named here, including custom step names, get the
     * default ratio.
     */
    private fun getAspectRatio(): Float =
        when (currentStep) {
            "FRONT", "BACK" -> {
                // Only ID_CARD gets the larger ratio; passports and every other type use the
                // default, on BACK as well as FRONT.
                when (documentType) {
                    DocumentTypeEnum.ID_CARD -> idCardAspectRatio
                    else -> defaultAspectRatio
                }
            }

            "FACE" -> -1f
            else -> defaultAspectRatio
        }

    /**
     * This when has no else, so adding a constant to GallazaInstructionsType stops compilation
     * until it is handled here. In DIALOG mode only FACE, FRONT and BACK get an instruction.
     */
    private fun getInstructionEnum(): InstructionEnum =
        when (getInstructionsType()) {
            // NONE gives no instruction for any step, whatever currentStep holds.
            GallazaInstructionsType.NONE -> InstructionEnum.INSTRUCTION_NOT_NEEDED
            GallazaInstructionsType.DIALOG ->
                when (currentStep) {
                    "FACE" -> InstructionEnum.FACE_GENERIC
                    "FRONT", "BACK" -> InstructionEnum.DOCUMENT_GENERIC
                    else -> InstructionEnum.INSTRUCTION_NOT_NEEDED
                }
        }

    /**
     * FRONT and BACK each get their own pair of resources. Every other step, custom ones included,
     * gets one resource with null as the second entry.
     */
    private fun getStepIcons(): PhotoResultDetailsCardTitles =
        when (currentStep) {
            "FRONT" ->
                PhotoResultDetailsCardTitles(
                    ResourceIds.ID_SDK_RESULT_BLURRED,
                    ResourceIds.BLURRY_IMAGE_INFO,
                )

            "BACK" ->
                PhotoResultDetailsCardTitles(
                    ResourceIds.ID_SDK_RESULT_GLARE,
                    ResourceIds.GLARE_IMAGE_INFO,
                )

            else ->
                PhotoResultDetailsCardTitles(
                    ResourceIds.INFO_IMAGES_SELFIES,
                    null,
                )
        }

    /**
     * The else branch returns from the whole function with a Text title and skips the Resource
     * wrapper. For example, step "SELFIE_VIDEO" gives the text "SELFIE VIDEO".
     */
    private fun getStepLabel(): UploadTitle {
        // Unlike getStepImageRes, the inner whens list DocumentTypeEnum cases with no else, so a
        // new document type must get a case here, in getStepTitle and in getDefaultTitle before
        // the code compiles.
        return UploadTitle.Resource(
            when (currentStep) {
                "PASSPORT_COVER" -> ResourceIds.LABEL_PASSPORT_COVER
                "FRONT" ->
                    when (documentType) {
                        DocumentTypeEnum.ID_CARD -> ResourceIds.LABEL_ID_CARD
                        // Passports use the same label on FRONT and BACK.
                        DocumentTypeEnum.PASSPORT -> ResourceIds.PASSPORT_PAGE
                        DocumentTypeEnum.RESIDENCE_PERMIT -> ResourceIds.LABEL_RESIDENCE_PERMIT_FRONT
                        DocumentTypeEnum.OTHER -> ResourceIds.LABEL_FRONT
                        DocumentTypeEnum.DRIVER_LICENSE -> ResourceIds.LABEL_DRIVER_LICENSE
                        DocumentTypeEnum.VISA -> ResourceIds.LABEL_VISA
                        DocumentTypeEnum.BORDER_CROSSING -> ResourceIds.LABEL_BORDER_CROSSING_CARD
                        DocumentTypeEnum.ASYLUM -> ResourceIds.LABEL_ASYLUM_CARD
                        DocumentTypeEnum.NATIONAL_PASSPORT -> ResourceIds.LABEL_PASSPORT_NATIONAL
                        DocumentTypeEnum.PROVISIONAL_DRIVER_LICENSE -> ResourceIds.LABEL_PROVISIONAL_DRIVER_LICENSE
                        DocumentTypeEnum.VOTER_CARD -> ResourceIds.LABEL_VOTER_INCENTIVE_CARD
                        DocumentTypeEnum.OLD_ID_CARD -> ResourceIds.LABEL_OLD_ID_CARD
                        DocumentTypeEnum.TRAVEL_CARD -> ResourceIds.LABEL_TRAVEL_CARD
                        DocumentTypeEnum.PHOTO_CARD -> ResourceIds.PHOTO
                        DocumentTypeEnum.MILITARY_CARD -> ResourceIds.LABEL_MILITARY_CARD
                        DocumentTypeEnum.PROOF_OF_AGE_CARD -> ResourceIds.LABEL_PROOF_OF_AGE_CARD_EU
                        DocumentTypeEnum.DIPLOMATIC_ID -> ResourceIds.LABEL_DIPLOMATIC_ID
                        DocumentTypeEnum.PAN_CARD -> ResourceIds.LABEL_PAN_CARD
                        DocumentTypeEnum.AADHAAR -> ResourceIds.LABEL_AADHAAR
                        DocumentTypeEnum.ADDRESS_CARD -> ResourceIds.LABEL_ADDRESS_CARD
                        DocumentTypeEnum.SOCIAL_SECURITY_CARD -> ResourceIds.LABEL_SOCIAL_SECURITY_CARD
                        DocumentTypeEnum.WORK_PERMIT -> ResourceIds.LABEL_WORK_PERMIT
                    }

                "BACK" ->
                    when (documentType) {
                        DocumentTypeEnum.ID_CARD -> ResourceIds.LABEL_ID_CARD_BACK
                        DocumentTypeEnum.PASSPORT -> ResourceIds.PASSPORT_PAGE
                        DocumentTypeEnum.RESIDENCE_PERMIT -> ResourceIds.LABEL_RESIDENCE_PERMIT_BACK
                        DocumentTypeEnum.OTHER -> ResourceIds.LABEL_BACK
                        DocumentTypeEnum.DRIVER_LICENSE -> ResourceIds.LABEL_DRIVER_LICENSE_BACK
                        DocumentTypeEnum.VISA -> ResourceIds.LABEL_VISA_BACK
                        DocumentTypeEnum.BORDER_CROSSING -> ResourceIds.LABEL_BORDER_CROSSING_CARD_BACK
                        DocumentTypeEnum.ASYLUM -> ResourceIds.LABEL_ASYLUM_CARD_BACK
                        DocumentTypeEnum.NATIONAL_PASSPORT -> ResourceIds.LABEL_PASSPORT_NATIONAL_BACK
                        DocumentTypeEnum.PROVISIONAL_DRIVER_LICENSE -> ResourceIds.LABEL_PROVISIONAL_DRIVER_LICENSE_BACK
                        DocumentTypeEnum.VOTER_CARD -> ResourceIds.LABEL_VOTER_INCENTIVE_CARD_BACK
                        DocumentTypeEnum.OLD_ID_CARD -> ResourceIds.LABEL_OLD_ID_CARD_BACK
                        DocumentTypeEnum.TRAVEL_CARD -> ResourceIds.LABEL_TRAVEL_CARD_BACK
                        DocumentTypeEnum.PHOTO_CARD -> ResourceIds.PHOTO_BACK
                        DocumentTypeEnum.MILITARY_CARD -> ResourceIds.LABEL_MILITARY_CARD_BACK
                        DocumentTypeEnum.PROOF_OF_AGE_CARD -> ResourceIds.LABEL_PROOF_OF_AGE_CARD_EU_BACK
                        DocumentTypeEnum.DIPLOMATIC_ID -> ResourceIds.LABEL_DIPLOMATIC_ID_BACK
                        DocumentTypeEnum.PAN_CARD -> ResourceIds.LABEL_PAN_CARD_BACK
                        DocumentTypeEnum.AADHAAR -> ResourceIds.LABEL_AADHAAR_BACK
                        DocumentTypeEnum.ADDRESS_CARD -> ResourceIds.LABEL_ADDRESS_CARD
                        DocumentTypeEnum.SOCIAL_SECURITY_CARD -> ResourceIds.LABEL_SOCIAL_SECURITY_CARD_BACK
                        DocumentTypeEnum.WORK_PERMIT -> ResourceIds.LABEL_WORK_PERMIT_BACK
                    }

                "FACE" -> ResourceIds.SELFIE
                "UTILITY_BILL" -> ResourceIds.UTILITY_BILL
                Step.SECOND_UTILITY_BILL.jsonName -> ResourceIds.LABEL_SECOND_UTILITY_BILL
                else -> return UploadTitle.Text(formatStepName(currentStep))
            },
        )
    }

    /**
     * Builds the result screen title from a resource title plus the step image chosen by
     * getStepImageRes. An unknown step name returns early with an undefined title whose text
     * replaces underscores with spaces inline, which gives the same text as formatStepName.
     */
    private fun getStepTitle(): StepTitle {
        return StepTitle.StepDefinedTitle(
            resTitle =
                when (currentStep) {
                    "PASSPORT_COVER" -> ResourceIds.ID_SDK_PASSPORT_COVER
                    "FRONT" ->
                        when (documentType) {
                            DocumentTypeEnum.ID_CARD -> ResourceIds.ID_SDK_ID_CARD_FRONT
                            DocumentTypeEnum.PASSPORT -> ResourceIds.ID_SDK_PASSPORT_FRONT
                            DocumentTypeEnum.RESIDENCE_PERMIT -> ResourceIds.ID_SDK_RESIDENT_CARD_FRONT
                            DocumentTypeEnum.OTHER -> ResourceIds.ID_SDK_FRONT_OF_DOCUMENT
                            DocumentTypeEnum.DRIVER_LICENSE -> ResourceIds.ID_SDK_DRIVING_LICENSE_FRONT
                            DocumentTypeEnum.VISA -> ResourceIds.ID_SDK_VISA_FRONT
                            DocumentTypeEnum.BORDER_CROSSING -> ResourceIds.ID_SDK_BORDER_CROSSING_FRONT
                            DocumentTypeEnum.ASYLUM -> ResourceIds.ID_SDK_ASYLUM_FRONT
                            DocumentTypeEnum.NATIONAL_PASSPORT -> ResourceIds.ID_SDK_NATIONAL_PASSPORT_FRONT
                            DocumentTypeEnum.PROVISIONAL_DRIVER_LICENSE ->
                                ResourceIds.ID_SDK_PROVISIONAL_DRIVING_LICENSE_FRONT

                            DocumentTypeEnum.VOTER_CARD -> ResourceIds.ID_SDK_VOTER_CARD_FRONT
                            DocumentTypeEnum.OLD_ID_CARD -> ResourceIds.ID_SDK_OLD_ID_CARD_FRONT
                            DocumentTypeEnum.TRAVEL_CARD -> ResourceIds.ID_SDK_TRAVEL_CARD_FRONT
                            DocumentTypeEnum.PHOTO_CARD -> ResourceIds.ID_SDK_PHOTO_CARD_FRONT
                            DocumentTypeEnum.MILITARY_CARD -> ResourceIds.ID_SDK_MILITARY_CARD_FRONT
                            DocumentTypeEnum.PROOF_OF_AGE_CARD -> ResourceIds.ID_SDK_PROOF_OF_AGE_CARD_EU_FRONT
                            DocumentTypeEnum.DIPLOMATIC_ID -> ResourceIds.ID_SDK_DIPLOMATIC_ID_FRONT
                            DocumentTypeEnum.PAN_CARD -> ResourceIds.ID_SDK_PAN_CARD_FRONT
                            DocumentTypeEnum.AADHAAR -> ResourceIds.ID_SDK_AADHAAR_FRONT
                            DocumentTypeEnum.ADDRESS_CARD -> ResourceIds.ID_SDK_ADDRESS_CARD_FRONT
                            DocumentTypeEnum.SOCIAL_SECURITY_CARD -> ResourceIds.ID_SDK_SOCIAL_SECURITY_CARD_FRONT
                            DocumentTypeEnum.WORK_PERMIT -> ResourceIds.ID_SDK_WORK_PERMIT_FRONT
                        }

                    "BACK" ->
                        when (documentType) {
                            DocumentTypeEnum.ID_CARD -> ResourceIds.ID_SDK_ID_CARD_BACK
                            DocumentTypeEnum.PASSPORT -> ResourceIds.ID_SDK_PASSPORT_FRONT
                            DocumentTypeEnum.RESIDENCE_PERMIT -> ResourceIds.ID_SDK_RESIDENT_CARD_BACK
                            DocumentTypeEnum.OTHER -> ResourceIds.ID_SDK_BACK_OF_DOCUMENT
                            DocumentTypeEnum.DRIVER_LICENSE -> ResourceIds.ID_SDK_DRIVING_LICENSE_BACK
                            DocumentTypeEnum.VISA -> ResourceIds.ID_SDK_VISA_BACK
                            DocumentTypeEnum.BORDER_CROSSING -> ResourceIds.ID_SDK_BORDER_CROSSING_BACK
                            DocumentTypeEnum.ASYLUM -> ResourceIds.ID_SDK_ASYLUM_BACK
                            DocumentTypeEnum.NATIONAL_PASSPORT -> ResourceIds.ID_SDK_NATIONAL_PASSPORT_BACK
                            DocumentTypeEnum.PROVISIONAL_DRIVER_LICENSE ->
                                ResourceIds.ID_SDK_PROVISIONAL_DRIVING_LICENSE_BACK

                            DocumentTypeEnum.VOTER_CARD -> ResourceIds.ID_SDK_VOTER_CARD_BACK
                            DocumentTypeEnum.OLD_ID_CARD -> ResourceIds.ID_SDK_OLD_ID_CARD_BACK
                            DocumentTypeEnum.TRAVEL_CARD -> ResourceIds.ID_SDK_TRAVEL_CARD_BACK
                            DocumentTypeEnum.PHOTO_CARD -> ResourceIds.ID_SDK_PHOTO_CARD_BACK
                            DocumentTypeEnum.MILITARY_CARD -> ResourceIds.ID_SDK_MILITARY_CARD_BACK
                            DocumentTypeEnum.PROOF_OF_AGE_CARD -> ResourceIds.ID_SDK_PROOF_OF_AGE_CARD_EU_BACK
                            DocumentTypeEnum.DIPLOMATIC_ID -> ResourceIds.ID_SDK_DIPLOMATIC_ID_BACK
                            DocumentTypeEnum.PAN_CARD -> ResourceIds.ID_SDK_PAN_CARD_BACK
                            DocumentTypeEnum.AADHAAR -> ResourceIds.ID_SDK_AADHAAR_BACK
                            DocumentTypeEnum.ADDRESS_CARD -> ResourceIds.ID_SDK_ADDRESS_CARD_FRONT
                            DocumentTypeEnum.SOCIAL_SECURITY_CARD -> ResourceIds.ID_SDK_SOCIAL_SECURITY_CARD_BACK
                            DocumentTypeEnum.WORK_PERMIT -> ResourceIds.ID_SDK_WORK_PERMIT_BACK
                        }

                    "FACE" -> ResourceIds.ID_SDK_FACE_FRONT
                    "UTILITY_BILL" -> ResourceIds.ID_SDK_UTILITY_BILL
                    Step.SECOND_UTILITY_BILL.jsonName -> ResourceIds.ID_SDK_STEP_SECOND_UTILITY_BILL
                    else -> return StepTitle.StepUndefinedTitle(
                        customFormattedUnknownStepTitle = currentStep.replace("_", " "),
                        customFormattedUnknownStepDescription = ResourceIds.missing_document_common,
                    )
                },
            resDescriptionFullPart = getStepImageRes(documentType, currentStep),
        )
    }

    /**
     * Has the same step and document branching as getStepTitle but picks another set of resources.
     * It feeds the camera session title through getLocalizedTitle for every non-custom step and
     * for custom steps whose texts are incomplete.
     */
    private fun getDefaultTitle(): StepTitle {
        return StepTitle.StepDefinedTitle(
            resTitle =
                when (currentStep) {
                    "PASSPORT_COVER" -> ResourceIds.DOCUMENT_PASSPORT_COVER
                    "FRONT" ->
                        when (documentType) {
                            DocumentTypeEnum.ID_CARD -> ResourceIds.DOCUMENT_ID_CARD
                            DocumentTypeEnum.PASSPORT -> ResourceIds.DOCUMENT_PASSPORT
                            DocumentTypeEnum.RESIDENCE_PERMIT -> ResourceIds.DOCUMENT_RESIDENCE_PERMIT
                            DocumentTypeEnum.OTHER -> ResourceIds.DOCUMENT_LABEL
                            DocumentTypeEnum.DRIVER_LICENSE -> ResourceIds.DOCUMENT_DRIVER_LICENSE
                            DocumentTypeEnum.VISA -> ResourceIds.DOCUMENT_VISA
                            DocumentTypeEnum.BORDER_CROSSING -> ResourceIds.DOCUMENT_BORDER_CROSSING_CARD
                            DocumentTypeEnum.ASYLUM -> ResourceIds.DOCUMENT_ASYLUM_CARD
                            DocumentTypeEnum.NATIONAL_PASSPORT -> ResourceIds.DOCUMENT_NATIONAL_PASSPORT
                            DocumentTypeEnum.PROVISIONAL_DRIVER_LICENSE ->
                                ResourceIds.DOCUMENT_PROVISIONAL_DRIVER_LICENSE

                            DocumentTypeEnum.VOTER_CARD -> ResourceIds.DOCUMENT_VOTER_CARD
                            DocumentTypeEnum.OLD_ID_CARD -> ResourceIds.DOCUMENT_OLD_TYPE_ID_CARD
                            DocumentTypeEnum.TRAVEL_CARD -> ResourceIds.DOCUMENT_TRAVEL_CARD
                            DocumentTypeEnum.PHOTO_CARD -> ResourceIds.document_photo_card
                            DocumentTypeEnum.MILITARY_CARD -> ResourceIds.document_military_card
                            DocumentTypeEnum.PROOF_OF_AGE_CARD -> ResourceIds.document_proof_of_age_card
                            DocumentTypeEnum.DIPLOMATIC_ID -> ResourceIds.DOCUMENT_DIPLOMATIC_ID
                            DocumentTypeEnum.PAN_CARD -> ResourceIds.DOCUMENT_PAN_CARD
                            DocumentTypeEnum.AADHAAR -> ResourceIds.document_aadhaar_card
                            DocumentTypeEnum.ADDRESS_CARD -> ResourceIds.DOCUMENT_ADDRESS_CARD
                            DocumentTypeEnum.SOCIAL_SECURITY_CARD -> ResourceIds.DOCUMENT_SOCIAL_SECURITY_CARD
                            DocumentTypeEnum.WORK_PERMIT -> ResourceIds.DOCUMENT_WORK_PERMIT
                        }

                    "BACK" ->
                        when (documentType) {
                            DocumentTypeEnum.ID_CARD -> ResourceIds.DOCUMENT_ID_CARD_BACK
                            DocumentTypeEnum.PASSPORT -> ResourceIds.DOCUMENT_PASSPORT
                            DocumentTypeEnum.RESIDENCE_PERMIT -> ResourceIds.DOCUMENT_RESIDENCE_PERMIT_BACK
                            DocumentTypeEnum.OTHER -> ResourceIds.DOCUMENT_BACK_LABEL
                            DocumentTypeEnum.DRIVER_LICENSE -> ResourceIds.DOCUMENT_DRIVER_LICENSE_BACK
                            DocumentTypeEnum.VISA -> ResourceIds.DOCUMENT_VISA_BACK
                            DocumentTypeEnum.BORDER_CROSSING -> ResourceIds.DOCUMENT_BORDER_CROSSING_CARD_BACK
                            DocumentTypeEnum.ASYLUM -> ResourceIds.DOCUMENT_ASYLUM_CARD_BACK
                            DocumentTypeEnum.NATIONAL_PASSPORT -> ResourceIds.DOCUMENT_NATIONAL_PASSPORT_BACK
                            DocumentTypeEnum.PROVISIONAL_DRIVER_LICENSE ->
                                ResourceIds.DOCUMENT_PROVISIONAL_DRIVER_LICENSE_BACK

                            DocumentTypeEnum.VOTER_CARD -> ResourceIds.DOCUMENT_VOTER_CARD_BACK
                            DocumentTypeEnum.OLD_ID_CARD -> ResourceIds.DOCUMENT_OLD_TYPE_ID_CARD_BACK
                            DocumentTypeEnum.TRAVEL_CARD -> ResourceIds.DOCUMENT_TRAVEL_CARD_BACK
                            DocumentTypeEnum.PHOTO_CARD -> ResourceIds.document_photo_card_back
                            DocumentTypeEnum.MILITARY_CARD -> ResourceIds.document_military_card_back
                            DocumentTypeEnum.PROOF_OF_AGE_CARD -> ResourceIds.document_proof_of_age_card_back
                            DocumentTypeEnum.DIPLOMATIC_ID -> ResourceIds.DOCUMENT_DIPLOMATIC_ID_BACK
                            DocumentTypeEnum.PAN_CARD -> ResourceIds.DOCUMENT_PAN_CARD_BACK
                            DocumentTypeEnum.AADHAAR -> ResourceIds.document_aadhaar_card_back
                            DocumentTypeEnum.ADDRESS_CARD -> ResourceIds.DOCUMENT_ADDRESS_CARD
                            DocumentTypeEnum.SOCIAL_SECURITY_CARD -> ResourceIds.DOCUMENT_SOCIAL_SECURITY_CARD_BACK
                            DocumentTypeEnum.WORK_PERMIT -> ResourceIds.DOCUMENT_WORK_PERMIT_BACK
                        }

                    "FACE" -> ResourceIds.CAPTURE_AN_IMAGE_OF_YOUR_FACE
                    "UTILITY_BILL" -> ResourceIds.DOCUMENT_UTILITY_BILL
                    Step.SECOND_UTILITY_BILL.jsonName -> ResourceIds.DOCUMENT_SECOND_UTILITY_BILL
                    else -> return StepTitle.StepUndefinedTitle(
                        customFormattedUnknownStepTitle = formatStepName(currentStep),
                        customFormattedUnknownStepDescription = ResourceIds.missing_document_common,
                    )
                },
            resDescriptionFullPart = getStepImageRes(documentType, currentStep),
        )
    }

    // Custom steps allow upload when either setting is on; other steps follow the partner setting.
    private fun isUploadEnabled(): Boolean {
        // Unlike isPdfUploadAllowed, a null document does not return false here; it falls through
        // to the partner's canUpload flag. Only an existing document with a negative step position
        // forces false.
        if (storeIdentificationSessionData.getCurrentDocument() != null &&
            storeIdentificationSessionData.getCurrentDocument()!!.currentStepPosition < 0
        ) {
            return false
        }

        // Example: a custom step with canUpload false and canUploadPDF true gives true. A named
        // step, or no current document, takes the partner flag whatever the step's settings say.
        return (storeIdentificationSessionData.getCurrentDocument()?.getCurrentStep() as? Step2.CustomStep)?.let { customStep ->
            (customStep.settings["canUpload"] as? SettingValue.BoolValue)?.value == true ||
                (customStep.settings["canUploadPDF"] as? SettingValue.BoolValue)?.value == true
        } ?: identificationUserDetailsService.partnerInfo.canUpload
    }
}
