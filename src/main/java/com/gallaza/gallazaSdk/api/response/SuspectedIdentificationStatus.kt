package com.gallaza.gallazaSdk.api.response

import android.os.Parcel
import android.os.Parcelable

/**
 * @property autoSuspected Boolean if user was flagged as suspected user by automatic identification
 * @property manualSuspected Boolean if user was flagged as suspected user by manual identification
 */
public data class SuspectedIdentificationStatus(
    public val autoSuspected: Boolean = false,
    public val manualSuspected: Boolean = false
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // Each flag takes one int, written auto first and manual second. For example, auto
            // true and manual false writes 1, 0.
            writeInt(if (autoSuspected) 1 else 0)
            writeInt(if (manualSuspected) 1 else 0)
        }
    }

    public companion object CREATOR : Parcelable.Creator<SuspectedIdentificationStatus> {
        override fun createFromParcel(parcel: Parcel): SuspectedIdentificationStatus {
            return with(parcel) {
                // Any non-zero int reads as true. The positional order must match writeToParcel,
                // since swapping the two reads would silently exchange the flags.
                SuspectedIdentificationStatus(readInt() != 0, readInt() != 0)
            }
        }

        override fun newArray(size: Int): Array<SuspectedIdentificationStatus?> = arrayOfNulls(size)
    }
}
