package com.gallaza.gallazaSdk.api.response

import android.os.Parcel
import android.os.Parcelable

/**
 * FaceAuthentication results.
 * @property faceAuthenticationStatus - final status of a FaceAuthentication result.
 */
public class FaceAuthenticationResult(
    public val faceAuthenticationStatus: FaceAuthenticationStatus
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // Only the enum name is written. Reading it back uses valueOf, which throws if the
            // name is missing or unknown, so writer and reader must share the same constants.
            writeString(faceAuthenticationStatus.name)
        }
    }

    public companion object CREATOR : Parcelable.Creator<FaceAuthenticationResult> {

        /**
         * Reads a face-authentication result from the given parcel.
         * @returns face-authentication result.
         */
        override fun createFromParcel(parcel: Parcel): FaceAuthenticationResult =
            with(parcel) {
                FaceAuthenticationResult(FaceAuthenticationStatus.valueOf(readString()!!))
            }

        override fun newArray(size: Int): Array<FaceAuthenticationResult?> = arrayOfNulls(size)
    }
}
