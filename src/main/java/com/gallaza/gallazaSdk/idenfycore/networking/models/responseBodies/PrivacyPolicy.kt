package com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies

import android.os.Parcel
import com.squareup.moshi.Json

/**
 * The partner's privacy policy text, one entry per SDK locale code; a locale the partner did not
 * fill in is null.
 */
class PrivacyPolicy(
    @field:Json(name = "lt") val lt: String? = null,
    @field:Json(name = "pl") val pl: String? = null,
    @field:Json(name = "en") val en: String? = null,
    @field:Json(name = "ru") val ru: String? = null,
    @field:Json(name = "ro") val ro: String? = null,
    @field:Json(name = "lv") val lv: String? = null,
    @field:Json(name = "fr") val fr: String? = null,
    @field:Json(name = "it") val it: String? = null,
    @field:Json(name = "de") val de: String? = null,
    @field:Json(name = "es") val es: String? = null,
    @field:Json(name = "sv") val sv: String? = null,
    @field:Json(name = "bg") val bg: String? = null,
    @field:Json(name = "et") val et: String? = null,
    @field:Json(name = "cs") val cs: String? = null,
    @field:Json(name = "nl") val nl: String? = null,
    @field:Json(name = "uk") val uk: String? = null,
    @field:Json(name = "pt") val pt: String? = null,
    @field:Json(name = "vi") val vi: String? = null,
    @field:Json(name = "sk") val sk: String? = null,
    @field:Json(name = "id") val id: String? = null,
    @field:Json(name = "hi") val hi: String? = null,
    @field:Json(name = "th") val th: String? = null,
    @field:Json(name = "hu") val hu: String? = null,
    @field:Json(name = "da") val da: String? = null,
    @field:Json(name = "el") val el: String? = null,
    @field:Json(name = "hr") val hr: String? = null,
    @field:Json(name = "no") val no: String? = null,
    @field:Json(name = "sr") val sr: String? = null,
    @field:Json(name = "fi") val fi: String? = null,
    @field:Json(name = "tr") val tr: String? = null,
    @field:Json(name = "zh") val zh: String? = null,
) {
    private fun texts() = listOf(
        lt, pl, en, ru, ro, lv, fr, it, de, es, sv, bg, et, cs, nl, uk,
        pt, vi, sk, id, hi, th, hu, da, el, hr, no, sr, fi, tr, zh,
    )

    /** Writes the texts in declaration order, inline in the parcel of the object that holds it. */
    fun writeToParcel(parcel: Parcel) {
        texts().forEach { parcel.writeString(it) }
    }

    companion object {
        fun createFromParcel(parcel: Parcel): PrivacyPolicy {
            val t = List(31) { parcel.readString() }
            return PrivacyPolicy(
                t[0], t[1], t[2], t[3], t[4], t[5], t[6], t[7], t[8], t[9], t[10], t[11], t[12], t[13], t[14], t[15],
                t[16], t[17], t[18], t[19], t[20], t[21], t[22], t[23], t[24], t[25], t[26], t[27], t[28], t[29], t[30],
            )
        }
    }
}
