package com.gallaza.gallazaSdk.api.ui

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * UI settings of face authentication.
 */
@Parcelize
data class GallazaFaceAuthUISettings(
    val isLanguageSelectionNeeded: Boolean = true,
    val skipOnBoardingView: Boolean = false,
) : Parcelable
