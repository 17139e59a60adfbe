/*
 * Chooses a drawable resource id for each document type in three places: title, subtitle and hint.
 * Each lookup is an exhaustive when over DocumentTypeEnum with no else branch, so adding an enum
 * value stops compilation until all three tables cover it. The tables share most rows and differ
 * mainly in whether a type uses its base drawable or its Alt variant.
 */
package app.documents

import app.ids.DrawableRes
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.DocumentTypeEnum

object DocumentTypeResourceMapper {
    /**
     * Title lookup uses only base drawables. OLD_ID_CARD, PAN_CARD, AADHAAR and ADDRESS_CARD have
     * no drawable of their own and borrow idCard.
     */
    fun getDocumentTitleRes(documentTypeEnum: DocumentTypeEnum): Int {
        return when(documentTypeEnum) {
            DocumentTypeEnum.ID_CARD -> DrawableRes.idCard
            DocumentTypeEnum.PASSPORT -> DrawableRes.passport
            // OTHER, VISA, BORDER_CROSSING, ASYLUM, NATIONAL_PASSPORT, VOTER_CARD, TRAVEL_CARD,
            // PHOTO_CARD, MILITARY_CARD, PROOF_OF_AGE_CARD and DIPLOMATIC_ID return the same
            // drawable in all three tables.
            DocumentTypeEnum.OTHER -> DrawableRes.other
            DocumentTypeEnum.DRIVER_LICENSE -> DrawableRes.driverLicense
            DocumentTypeEnum.RESIDENCE_PERMIT -> DrawableRes.residencePermit
            DocumentTypeEnum.VISA -> DrawableRes.visa
            DocumentTypeEnum.BORDER_CROSSING -> DrawableRes.borderCrossing
            DocumentTypeEnum.ASYLUM -> DrawableRes.asylum
            DocumentTypeEnum.NATIONAL_PASSPORT -> DrawableRes.nationalPassport
            DocumentTypeEnum.PROVISIONAL_DRIVER_LICENSE -> DrawableRes.provisionalDriverLicense
            DocumentTypeEnum.VOTER_CARD -> DrawableRes.voterCard
            // OLD_ID_CARD, PAN_CARD and AADHAAR follow ID_CARD in every table: idCard for the
            // title, and idCardAlt for the subtitle and the hint.
            DocumentTypeEnum.OLD_ID_CARD -> DrawableRes.idCard
            DocumentTypeEnum.TRAVEL_CARD -> DrawableRes.travelCard
            DocumentTypeEnum.PHOTO_CARD -> DrawableRes.photoCard
            DocumentTypeEnum.MILITARY_CARD -> DrawableRes.militaryCard
            DocumentTypeEnum.PROOF_OF_AGE_CARD -> DrawableRes.proofOfAgeCard
            DocumentTypeEnum.DIPLOMATIC_ID -> DrawableRes.diplomaticId
            DocumentTypeEnum.PAN_CARD -> DrawableRes.idCard
            DocumentTypeEnum.AADHAAR -> DrawableRes.idCard
            // ADDRESS_CARD uses idCard only for its title; its subtitle and hint use addressCard.
            DocumentTypeEnum.ADDRESS_CARD -> DrawableRes.idCard
            DocumentTypeEnum.SOCIAL_SECURITY_CARD -> DrawableRes.socialSecurityCard
            DocumentTypeEnum.WORK_PERMIT -> DrawableRes.workPermit
        }
    }

    /**
     * Subtitle lookup switches ID_CARD, PASSPORT, DRIVER_LICENSE, RESIDENCE_PERMIT,
     * PROVISIONAL_DRIVER_LICENSE, SOCIAL_SECURITY_CARD and WORK_PERMIT to their Alt drawables, and
     * gives ADDRESS_CARD its own addressCard drawable.
     */
    fun getDocumentSubtitleRes(documentTypeEnum: DocumentTypeEnum): Int {
        return when(documentTypeEnum) {
            DocumentTypeEnum.ID_CARD -> DrawableRes.idCardAlt
            DocumentTypeEnum.PASSPORT -> DrawableRes.passportAlt
            DocumentTypeEnum.OTHER -> DrawableRes.other
            DocumentTypeEnum.DRIVER_LICENSE -> DrawableRes.driverLicenseAlt
            DocumentTypeEnum.RESIDENCE_PERMIT -> DrawableRes.residencePermitAlt
            DocumentTypeEnum.VISA -> DrawableRes.visa
            DocumentTypeEnum.BORDER_CROSSING -> DrawableRes.borderCrossing
            DocumentTypeEnum.ASYLUM -> DrawableRes.asylum
            DocumentTypeEnum.NATIONAL_PASSPORT -> DrawableRes.nationalPassport
            DocumentTypeEnum.PROVISIONAL_DRIVER_LICENSE -> DrawableRes.provisionalDriverLicenseAlt
            DocumentTypeEnum.VOTER_CARD -> DrawableRes.voterCard
            DocumentTypeEnum.OLD_ID_CARD -> DrawableRes.idCardAlt
            DocumentTypeEnum.TRAVEL_CARD -> DrawableRes.travelCard
            DocumentTypeEnum.PHOTO_CARD -> DrawableRes.photoCard
            DocumentTypeEnum.MILITARY_CARD -> DrawableRes.militaryCard
            DocumentTypeEnum.PROOF_OF_AGE_CARD -> DrawableRes.proofOfAgeCard
            DocumentTypeEnum.DIPLOMATIC_ID -> DrawableRes.diplomaticId
            DocumentTypeEnum.PAN_CARD -> DrawableRes.idCardAlt
            DocumentTypeEnum.AADHAAR -> DrawableRes.idCardAlt
            DocumentTypeEnum.ADDRESS_CARD -> DrawableRes.addressCard
            DocumentTypeEnum.SOCIAL_SECURITY_CARD -> DrawableRes.socialSecurityCardAlt
            DocumentTypeEnum.WORK_PERMIT -> DrawableRes.workPermitAlt
        }
    }

    /**
     * Hint lookup matches the subtitle table in every row except PASSPORT, which goes back to the
     * base passport drawable.
     */
    fun getDocumentHintRes(documentTypeEnum: DocumentTypeEnum): Int {
        return when(documentTypeEnum) {
            DocumentTypeEnum.ID_CARD -> DrawableRes.idCardAlt
            DocumentTypeEnum.PASSPORT -> DrawableRes.passport
            DocumentTypeEnum.OTHER -> DrawableRes.other
            DocumentTypeEnum.DRIVER_LICENSE -> DrawableRes.driverLicenseAlt
            DocumentTypeEnum.RESIDENCE_PERMIT -> DrawableRes.residencePermitAlt
            DocumentTypeEnum.VISA -> DrawableRes.visa
            DocumentTypeEnum.BORDER_CROSSING -> DrawableRes.borderCrossing
            DocumentTypeEnum.ASYLUM -> DrawableRes.asylum
            DocumentTypeEnum.NATIONAL_PASSPORT -> DrawableRes.nationalPassport
            DocumentTypeEnum.PROVISIONAL_DRIVER_LICENSE -> DrawableRes.provisionalDriverLicenseAlt
            DocumentTypeEnum.VOTER_CARD -> DrawableRes.voterCard
            DocumentTypeEnum.OLD_ID_CARD -> DrawableRes.idCardAlt
            DocumentTypeEnum.TRAVEL_CARD -> DrawableRes.travelCard
            DocumentTypeEnum.PHOTO_CARD -> DrawableRes.photoCard
            DocumentTypeEnum.MILITARY_CARD -> DrawableRes.militaryCard
            DocumentTypeEnum.PROOF_OF_AGE_CARD -> DrawableRes.proofOfAgeCard
            DocumentTypeEnum.DIPLOMATIC_ID -> DrawableRes.diplomaticId
            DocumentTypeEnum.PAN_CARD -> DrawableRes.idCardAlt
            DocumentTypeEnum.AADHAAR -> DrawableRes.idCardAlt
            DocumentTypeEnum.ADDRESS_CARD -> DrawableRes.addressCard
            DocumentTypeEnum.SOCIAL_SECURITY_CARD -> DrawableRes.socialSecurityCardAlt
            DocumentTypeEnum.WORK_PERMIT -> DrawableRes.workPermitAlt
        }
    }
}
