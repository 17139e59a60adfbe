/*
 * Moshi fills these fields by their @Json names. @Keep stops shrinking from removing or renaming
 * the classes. processingStatus, attemptsLeft, identificationStatus and errorMessage have no
 * default, unlike the flags.
 */
package com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult

import androidx.annotation.Keep
import com.squareup.moshi.Json

/**
 * The answer of identification/get/result. Flags the backend leaves out read as false.
 */
@Keep
class AuthenticationResultResponseInternalDTO(
    @field:Json(name = "processingStatus") val processingStatus: String,
    @field:Json(name = "attemptsLeft") val attemptsLeft: String,
    @field:Json(name = "documentSupported") val documentSupported: Boolean = false,
    @field:Json(name = "identificationStatus") val identificationStatus: String,
    @field:Json(name = "countryMatch") val countryMatch: Boolean = false,
    @field:Json(name = "errorMessage") val errorMessage: ErrorMessage,
    @field:Json(name = "mrzFound") val mrzFound: Boolean = false,
    @field:Json(name = "retakeSteps") val retakeSteps: RetakeStepsDTO?,
    @field:Json(name = "zoomLiveliness") val zoomLiveliness: Boolean = false,
    @field:Json(name = "manualReviewed") val manualReviewed: Boolean = false,
    @field:Json(name = "manualApproved") val manualApproved: Boolean = false,
    @field:Json(name = "willBeManuallyReviewed") val willBeManuallyReviewed: Boolean = false,
    @field:Json(name = "nfcRetry") val nfcRetry: Boolean = false,
    @field:Json(name = "nfcFailed") val nfcFailed: Boolean = false,
    @field:Json(name = "urjanetStatus") val urjanetStatus: String?,
) {
    /**
     * Keys are upper case on the wire; each flag, and this whole object on the parent, may be
     * null. The kept result takes a non-null RetakeSteps, so the mapping from here must supply
     * one.
     */
    @Keep
    class RetakeStepsDTO(
        @field:Json(name = "FRONT") val FRONT: Boolean?,
        @field:Json(name = "BACK") val BACK: Boolean?,
        @field:Json(name = "FACE") val FACE: Boolean?,
        @field:Json(name = "URJANET") val URJANET: Boolean?,
    )
}
