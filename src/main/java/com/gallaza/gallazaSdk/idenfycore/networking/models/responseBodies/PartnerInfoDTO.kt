/*
 * Response body that Moshi fills from JSON with configuration values: feature and skip flags,
 * personalisation, environment, detection types and a document rotation order. Each property reads
 * the @Json name on its backing field, so JSON keys such as nfc_required and ReviewSuccessful must
 * match exactly, case included.
 */
package com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies

import androidx.annotation.Keep
import com.gallaza.gallazaSdk.camerasession.documentscamerasession.documentangledetection.domain.models.DocumentAngleDetectionModelEnum
import com.squareup.moshi.Json

@Keep
class PartnerInfoDTO(
    @field:Json(name = "canUpload") var canUpload: Boolean? = false,
    @field:Json(name = "zoomLiveliness") var zoomLiveliness: Boolean? = false,
    @field:Json(name = "recordIdentification") val recordIdentification: Boolean? = false,
    @field:Json(name = "showDocumentSelection") var showDocumentSelection: Boolean? = true,
    @field:Json(name = "personalisation") var personalisation: Personalisation?,
    @field:Json(name = "ReviewSuccessful") var ReviewSuccessful: Boolean? = false,
    @field:Json(name = "ReviewFailed") var ReviewFailed: Boolean? = false,
    @field:Json(name = "showInstruction") var showInstruction: Boolean? = false,
    @field:Json(name = "skipCountrySelection") var skipCountrySelection: Boolean? = false,
    @field:Json(name = "skipDocumentOnboarding") var skipDocumentOnboarding: Boolean? = false,
    @field:Json(name = "skipDocumentSelection") var skipDocumentSelection: Boolean? = false,
    @field:Json(name = "nfc_required") var nfc_required: Boolean? = false,
    @field:Json(name = "checkUrjanet") var checkUrjanet: Boolean? = false,
    @field:Json(name = "waitForStepUpload") var waitForStepUpload: Boolean? = false,
    @field:Json(name = "detectionTypes") var detectionTypes: List<String>? = emptyList(),
    @field:Json(name = "isSdkWhiteLabeled") var isSdkWhiteLabeled: Boolean? = true,
    @field:Json(name = "isSdkFullCustomization") var isSdkFullCustomization: Boolean? = true,
    @field:Json(name = "locate") var locate: String? = null,
    @field:Json(name = "autoCapture") var autoCapture: Boolean? = false,
    @field:Json(name = "scanRef") var scanRef: String? = null,
    @field:Json(name = "questionnaireRequired") var questionnaireRequired: Boolean? = false,
    @field:Json(name = "environment") var environment: String?,
    @field:Json(name = "documentRotationOrder") var documentRotationOrder: List<DocumentAngleDetectionModelEnum?>? = null,
    @field:Json(name = "logSentry") var logSentry: Boolean? = true,
    @field:Json(name = "nfc_optional") var nfc_optional: Boolean? = false,
    @field:Json(name = "checkExternalCapture") var checkExternalCapture: Boolean? = false,
    @field:Json(name = "useZoomIdCheck") var useZoomIdCheck: Boolean? = false
)
