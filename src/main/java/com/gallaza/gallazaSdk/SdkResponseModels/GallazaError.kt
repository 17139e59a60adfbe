package com.gallaza.gallazaSdk.SdkResponseModels

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * An error the SDK hands back to the host. terminateWithoutWaitingResult closes the flow without
 * waiting for a result; a non-zero seconds replaces the delay before the error callback.
 */
@Keep
@Parcelize
class GallazaError(
    val gallazaErrorResponse: GallazaErrorResponse,
    val terminateWithoutWaitingResult: Boolean = false,
    val seconds: Int = 0,
) : Parcelable
