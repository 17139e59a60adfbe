package com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * Which captures the backend asks to take again; null means it did not say.
 */
@Keep
@Parcelize
class RetakeSteps(
    var front: Boolean? = null,
    var back: Boolean? = null,
    var face: Boolean? = null,
    var urjanet: Boolean? = null,
) : Parcelable
