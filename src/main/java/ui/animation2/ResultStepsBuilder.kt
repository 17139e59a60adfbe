/*
 * Builds the step list for the results screen, with one view model per flow step, in flow order.
 * Every model starts in the LOADING state with the loading image and divider, and
 * ResultStepsController later changes these fields in place. createSteps wraps the models from a
 * real FlowState in ResultAvailableGarveLioStep. With no FlowState, it builds a sample passport
 * flow of FRONT then FACE and wraps that in ResultDefaultGarveLioStep, so callers can tell a
 * placeholder list by its type. resolveStepTitle picks each title: a custom step's localized name
 * first, otherwise a resource chosen by step name and document type.
 */
package ui.animation2

import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.DocumentTypeEnum
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step
import com.gallaza.gallazaSdk.garvelio.presentation.state.GarveLioStepStateEnum
import documents.ImageUploadStepFactory
import documenttype.DocumentTypeData
import documenttype.FlowState
import documenttype.Step2
import app.ids.DrawableRes
import app.ids.ResourceIds
import Sh.GarveLioStepUIViewModel
import Sh.ResultsTitleViewModel
import app.result.state.ResultState
import viewmodel.NameUIViewModel
import java.util.Locale

class ResultStepsBuilder {

    /**
     * A null flow never fails: it returns the sample list, so the result always holds at least the
     * two sample rows.
     */
    fun createSteps(
        documentTypeClass: FlowState?,
        locale: Locale
    ): ResultState {
        return if (documentTypeClass != null) {
            buildSteps(documentTypeClass, locale)
        } else {
            // The same two steps are copied into two new mutable lists, so the two list arguments
            // of FlowState do not share one list object, and they are also handed to
            // ImageUploadStepFactory.create.
            val topSteps = listOf(
                Step2.NamedStep(Step.FRONT.toString()),
                Step2.NamedStep(Step.FACE.toString())
            )
            val documentTypeDataSampleType = DocumentTypeData(
                DocumentTypeEnum.PASSPORT,
                NameUIViewModel.Text("PASSPORT")
            )
            val sampleDocumentTypeClass = FlowState(
                documentTypeDataSampleType,
                topSteps.toMutableList(),
                topSteps.toMutableList(),
                ImageUploadStepFactory.create(topSteps)
            )
            // Only the model list is taken from the built state and rewrapped in the default
            // variant. For the sample this gives two rows: FRONT titled ResourceIds.frontPassport
            // and FACE titled ResourceIds.face, both LOADING.
            val resultsSampleType = buildSteps(sampleDocumentTypeClass, locale).data
            ResultState.ResultDefaultGarveLioStep(
                data = resultsSampleType
            )
        }
    }

    private fun buildSteps(
        documentTypeClass: FlowState,
        locale: Locale
    ): ResultState.ResultAvailableGarveLioStep {
        // The list follows getOriginalSteps one to one, so list index equals step position, which
        // the controller relies on when it updates the step before FRONT by index.
        val resultsAvailable = documentTypeClass.getOriginalSteps().map { step ->
            GarveLioStepUIViewModel(
                step = step,
                stepImageRes = DrawableRes.stepImageLoading,
                stepDividerRes = DrawableRes.stepDividerLoading,
                resultsTitleViewModel = resolveStepTitle(
                    step = step,
                    documentType = documentTypeClass.getDocumentTypeData().getEnum(),
                    locale = locale
                ),
                stepState = GarveLioStepStateEnum.LOADING
            )
        }
        return ResultState.ResultAvailableGarveLioStep(resultsAvailable)
    }

    private fun resolveStepTitle(
        step: Step2,
        documentType: DocumentTypeEnum,
        locale: Locale
    ): ResultsTitleViewModel {
        // A custom step whose texts hold an entry for the locale's language code with a "name" key
        // returns that string as its title. For example, locale en_US looks up
        // texts["en"]["name"], so the region is ignored. A custom step without such an entry falls
        // through to the name match below.
        when (step) {
            is Step2.CustomStep -> {
                step.texts[locale.language]?.get("name")?.let {
                    return ResultsTitleViewModel.ResultsTitleStringProvided(it)
                }
            }
            else -> Unit
        }

        // Branches are tried in order on the step's name string, the first match wins, and any
        // name not listed gets the generic frontOther title.
        return when (step.name) {
            "FRONT" -> {
                // The inner when is used as a value and has no else branch, so Kotlin requires
                // every DocumentTypeEnum constant to be listed. A new document type will not
                // compile until it is mapped here and in the BACK branch.
                ResultsTitleViewModel.ResultsTitleIntProvided(
                    when (documentType) {
                        DocumentTypeEnum.PASSPORT -> ResourceIds.frontPassport
                        DocumentTypeEnum.ID_CARD -> ResourceIds.frontIdCard
                        DocumentTypeEnum.RESIDENCE_PERMIT -> ResourceIds.frontResidencePermit
                        DocumentTypeEnum.DRIVER_LICENSE -> ResourceIds.frontDriverLicense
                        DocumentTypeEnum.OTHER -> ResourceIds.frontOther
                        DocumentTypeEnum.VISA -> ResourceIds.frontVisa
                        DocumentTypeEnum.BORDER_CROSSING -> ResourceIds.frontBorderCrossing
                        DocumentTypeEnum.ASYLUM -> ResourceIds.frontAsylum
                        DocumentTypeEnum.NATIONAL_PASSPORT -> ResourceIds.frontNationalPassport
                        DocumentTypeEnum.PROVISIONAL_DRIVER_LICENSE -> ResourceIds.frontProvisionalDriverLicense
                        DocumentTypeEnum.VOTER_CARD -> ResourceIds.frontVoterCard
                        DocumentTypeEnum.OLD_ID_CARD -> ResourceIds.frontOldIdCard
                        DocumentTypeEnum.TRAVEL_CARD -> ResourceIds.frontTravelCard
                        DocumentTypeEnum.PHOTO_CARD -> ResourceIds.frontPhotoCard
                        DocumentTypeEnum.MILITARY_CARD -> ResourceIds.frontMilitaryCard
                        DocumentTypeEnum.PROOF_OF_AGE_CARD -> ResourceIds.frontProofOfAgeCard
                        DocumentTypeEnum.DIPLOMATIC_ID -> ResourceIds.frontDiplomaticId
                        DocumentTypeEnum.PAN_CARD -> ResourceIds.frontPanCard
                        DocumentTypeEnum.AADHAAR -> ResourceIds.frontAadhaar
                        DocumentTypeEnum.ADDRESS_CARD -> ResourceIds.frontAddressCard
                        DocumentTypeEnum.SOCIAL_SECURITY_CARD -> ResourceIds.frontSocialSecurityCard
                        DocumentTypeEnum.WORK_PERMIT -> ResourceIds.frontWorkPermit
                    },
                    null
                )
            }

            "BACK" -> {
                // This mapping is chosen per document type in the same way as FRONT. The table is
                // kept as it stands for every constant.
                ResultsTitleViewModel.ResultsTitleIntProvided(
                    when (documentType) {
                        DocumentTypeEnum.PASSPORT -> ResourceIds.frontPassport
                        DocumentTypeEnum.ID_CARD -> ResourceIds.backIdCard
                        DocumentTypeEnum.RESIDENCE_PERMIT -> ResourceIds.backResidencePermit
                        DocumentTypeEnum.DRIVER_LICENSE -> ResourceIds.backDriverLicense
                        DocumentTypeEnum.OTHER -> ResourceIds.backOther
                        DocumentTypeEnum.VISA -> ResourceIds.backVisa
                        DocumentTypeEnum.BORDER_CROSSING -> ResourceIds.backBorderCrossing
                        DocumentTypeEnum.ASYLUM -> ResourceIds.backAsylum
                        DocumentTypeEnum.NATIONAL_PASSPORT -> ResourceIds.backNationalPassport
                        DocumentTypeEnum.PROVISIONAL_DRIVER_LICENSE -> ResourceIds.backProvisionalDriverLicense
                        DocumentTypeEnum.VOTER_CARD -> ResourceIds.backVoterCard
                        DocumentTypeEnum.OLD_ID_CARD -> ResourceIds.backOldIdCard
                        DocumentTypeEnum.TRAVEL_CARD -> ResourceIds.backTravelCard
                        DocumentTypeEnum.PHOTO_CARD -> ResourceIds.backPhotoCard
                        DocumentTypeEnum.MILITARY_CARD -> ResourceIds.backMilitaryCard
                        DocumentTypeEnum.PROOF_OF_AGE_CARD -> ResourceIds.backProofOfAgeCard
                        DocumentTypeEnum.DIPLOMATIC_ID -> ResourceIds.backDiplomaticId
                        DocumentTypeEnum.PAN_CARD -> ResourceIds.backPanCard
                        DocumentTypeEnum.AADHAAR -> ResourceIds.backAadhaar
                        DocumentTypeEnum.ADDRESS_CARD -> ResourceIds.frontAddressCard
                        DocumentTypeEnum.SOCIAL_SECURITY_CARD -> ResourceIds.backSocialSecurityCard
                        DocumentTypeEnum.WORK_PERMIT -> ResourceIds.backWorkPermit
                    },
                    null
                )
            }

            "FACE" -> {
                ResultsTitleViewModel.ResultsTitleIntProvided(ResourceIds.face, null)
            }

            "NFC" -> {
                // NFC is the only branch that passes a literal string instead of a resource id, so
                // its title is the same in every locale.
                ResultsTitleViewModel.ResultsTitleStringProvided("NFC")
            }

            "UTILITY_BILL" -> {
                ResultsTitleViewModel.ResultsTitleIntProvided(ResourceIds.utilityBill, null)
            }

            // This branch is matched through the enum's jsonName rather than a literal, so its
            // text follows whatever that enum value holds.
            Step.SECOND_UTILITY_BILL.jsonName -> {
                ResultsTitleViewModel.ResultsTitleIntProvided(ResourceIds.secondUtilityBill, null)
            }

            "PASSPORT_COVER" -> {
                ResultsTitleViewModel.ResultsTitleIntProvided(ResourceIds.passportCover, null)
            }

            else -> {
                // Unknown names, including custom steps without a localized name, land here and
                // show the generic frontOther title.
                ResultsTitleViewModel.ResultsTitleIntProvided(ResourceIds.frontOther, null)
            }
        }
    }
}
