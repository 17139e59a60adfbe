package com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * One message text per SDK locale, as the backend sends it; a locale it leaves out reads as empty.
 */
@Keep
@Parcelize
class ErrorMessage(
    val en: String = "",
    val lt: String = "",
    val bg: String = "",
    val pl: String = "",
    val ru: String = "",
    val ro: String = "",
    val lv: String = "",
    val fr: String = "",
    val it: String = "",
    val de: String = "",
    val es: String = "",
    val sv: String = "",
    val et: String = "",
    val cs: String = "",
    val nl: String = "",
    val uk: String = "",
    val pt: String = "",
    val vi: String = "",
    val sk: String = "",
    val id: String = "",
    val hi: String = "",
    val th: String = "",
    val hu: String = "",
    val da: String = "",
    val el: String = "",
    val hr: String = "",
    val no: String = "",
    val sr: String = "",
    val fi: String = "",
    val tr: String = "",
    val zh: String = "",
) : Parcelable
