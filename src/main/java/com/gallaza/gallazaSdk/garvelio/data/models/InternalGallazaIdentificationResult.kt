/*
 * Carries the auto, manual and suspected identification statuses across an Android Parcel. Writing
 * stores the auto and manual statuses as their enum constant names, then lets the suspected status
 * write itself. Reading through CREATOR consumes the parcel in that same order, so the two
 * sequences must stay matched.
 */
package com.gallaza.gallazaSdk.garvelio.data.models

import android.os.Parcel
import android.os.Parcelable
import com.gallaza.gallazaSdk.api.response.AutoIdentificationStatus
import com.gallaza.gallazaSdk.api.response.SuspectedIdentificationStatus

data class InternalGallazaIdentificationResult(
    val autoIdentificationStatus: AutoIdentificationStatus,

    val manualIdentificationStatus: InternalManualIdentificationStatus,

    val suspectedIdentificationStatus: SuspectedIdentificationStatus
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(autoIdentificationStatus.name)
        parcel.writeString(manualIdentificationStatus.name)
        suspectedIdentificationStatus.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InternalGallazaIdentificationResult> {
        override fun createFromParcel(parcel: Parcel): InternalGallazaIdentificationResult {
            return InternalGallazaIdentificationResult(
                AutoIdentificationStatus.valueOf(parcel.readString()!!),
                InternalManualIdentificationStatus.valueOf(parcel.readString()!!),
                SuspectedIdentificationStatus.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<InternalGallazaIdentificationResult?> {
            return arrayOfNulls(size)
        }
    }
}
