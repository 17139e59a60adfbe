package com.gallaza.gallazaSdk.api.ui

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Whether the results screens show their spinner when the partner redirects immediately.
 */
@Parcelize
data class GallazaGarveLioUISettingsV2(
    val isShowErrorSpinnerImmediateRedirect: Boolean = true,
    val isShowSuccessSpinnerImmediateRedirect: Boolean = true,
) : Parcelable
