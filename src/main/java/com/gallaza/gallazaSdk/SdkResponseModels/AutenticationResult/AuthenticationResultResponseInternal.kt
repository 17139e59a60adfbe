package com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * The identification result as the SDK keeps it (AuthenticationResultMapper builds it from the
 * polled DTO). attemptsLeft is the backend's count as text.
 */
@Keep
@Parcelize
class AuthenticationResultResponseInternal(
    val processingStatus: String,
    val attemptsLeft: String,
    val documentSupported: Boolean,
    val identificationStatus: String,
    val countryMatch: Boolean,
    val errorMessage: ErrorMessage,
    val mrzFound: Boolean,
    val retakeSteps: RetakeSteps,
    val zoomLiveliness: Boolean,
    val manualReviewed: Boolean,
    val manualApproved: Boolean,
    val willBeManuallyReviewed: Boolean,
    val nfcRetry: Boolean,
    val nfcFailed: Boolean,
    val urjanetStatus: String?,
) : Parcelable
