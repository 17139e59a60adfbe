/*
 * Holds an error's message and identifier, mapped from the JSON keys "message" and "identifier" or
 * set by code, and passes it between Android components as a Parcelable. CREATOR rebuilds
 * instances through the Parcel constructor.
 */
package com.gallaza.gallazaSdk.SdkResponseModels

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
class GallazaErrorResponse() : Parcelable {
    @field:Json(name = "message")
    var message: String? = null
    @field:Json(name = "identifier")
    var identifier: String? = null

    /**
     * Takes identifier first, the reverse of the order the fields are declared and parcelled in.
     */
    constructor(identifier: String?, message: String?) : this() {
        this.identifier = identifier
        this.message = message
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Reordering either side swaps
     * message and identifier.
     */
    constructor(parcel: Parcel) : this() {
        message = parcel.readString()
        identifier = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "GallazaErrorResponse{" +
                "message='" + message + '\'' +
                ", identifier='" + identifier + '\'' +
                '}'
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
        parcel.writeString(identifier)
    }

    companion object {
        @JvmField
        val CREATOR: ParcelCreator = ParcelCreator()
    }

    class ParcelCreator() : Parcelable.Creator<GallazaErrorResponse> {
        override fun createFromParcel(parcel: Parcel): GallazaErrorResponse {
            return GallazaErrorResponse(parcel)
        }

        override fun newArray(size: Int): Array<GallazaErrorResponse?> {
            // Every slot starts null.
            return arrayOfNulls(size)
        }
    }
}
