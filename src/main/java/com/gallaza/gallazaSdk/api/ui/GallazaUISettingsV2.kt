package com.gallaza.gallazaSdk.api.ui

import android.os.Parcelable
import com.gallaza.gallazaSdk.api.liveliness.GallazaLivenessUISettings
import com.gallaza.gallazaSdk.api.models.DocumentCameraFrameVisibility
import com.gallaza.gallazaSdk.api.models.GallazaDocumentSelectionTypeEnum
import com.gallaza.gallazaSdk.api.models.GallazaOnBoardingViewTypeEnum
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.presentation.model.GallazaInstructionsType
import kotlinx.parcelize.Parcelize

/**
 * How the identification flow looks and behaves on the host's side. A null
 * skipInternalPrivacyPolicyView or isAdditionalSupportEnabled leaves the choice to the partner
 * settings.
 */
@Parcelize
data class GallazaUISettingsV2(
    val isLanguageSelectionNeeded: Boolean = true,
    val gallazaDocumentSelectionType: GallazaDocumentSelectionTypeEnum =
        GallazaDocumentSelectionTypeEnum.NAVIGATE_ON_CONTINUE_BUTTON,
    val gallazaInstructionsType: GallazaInstructionsType = GallazaInstructionsType.NONE,
    val gallazaOnBoardingViewTypeEnum: GallazaOnBoardingViewTypeEnum = GallazaOnBoardingViewTypeEnum.SINGLE,
    val skipInternalPrivacyPolicyView: Boolean? = null,
    val isAdditionalSupportEnabled: Boolean? = null,
    val documentFrameVisibility: DocumentCameraFrameVisibility? = null,
    val gallazaLivenessUISettingsV2: GallazaLivenessUISettings = GallazaLivenessUISettings(),
    val gallazaGarveLioUISettingsV2: GallazaGarveLioUISettingsV2 = GallazaGarveLioUISettingsV2(),
) : Parcelable
