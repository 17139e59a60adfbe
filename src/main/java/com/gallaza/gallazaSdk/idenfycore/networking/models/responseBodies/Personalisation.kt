package com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies

import android.os.Parcel
import com.squareup.moshi.Json

/**
 * The partner's own settings inside partner info: whether the privacy policy screen is shown and
 * its texts, whether results hand straight back to the host, and the support address the screens
 * show. PartnerInfo parcels it inline.
 */
class Personalisation(
    @field:Json(name = "showPrivacyPolicy") val showPrivacyPolicy: Boolean,
    @field:Json(name = "immediateRedirect") val immediateRedirect: Boolean,
    @field:Json(name = "supportEmail") val supportEmail: String,
    @field:Json(name = "showSupportEmail") val showSupportEmail: Boolean,
    @field:Json(name = "privacyPolicyViews") val privacyPolicyViews: PrivacyPolicy?,
) {
    fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(if (showPrivacyPolicy) 1 else 0)
            writeInt(if (immediateRedirect) 1 else 0)
            writeString(supportEmail)
            writeInt(if (showSupportEmail) 1 else 0)
            writeInt(if (privacyPolicyViews != null) 1 else 0)
            privacyPolicyViews?.writeToParcel(parcel)
        }
    }

    companion object {
        fun createFromParcel(parcel: Parcel): Personalisation = with(parcel) {
            Personalisation(
                showPrivacyPolicy = readInt() != 0,
                immediateRedirect = readInt() != 0,
                supportEmail = readString()!!,
                showSupportEmail = readInt() != 0,
                privacyPolicyViews = if (readInt() != 0) PrivacyPolicy.createFromParcel(parcel) else null,
            )
        }
    }
}
