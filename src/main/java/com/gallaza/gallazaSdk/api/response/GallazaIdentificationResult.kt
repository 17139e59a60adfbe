/*
 * Carries the automatic, manual and suspected identification outcomes and makes them Parcelable so
 * they can be passed between Android components. writeToParcel stores the two enum constants by
 * name as strings and then has SuspectedIdentificationStatus append its two flag ints to the same
 * parcel. createFromParcel reads the two names back with valueOf, in that order, and then rebuilds
 * the flags from the same parcel position.
 */
package com.gallaza.gallazaSdk.api.response

import android.os.Parcel
import android.os.Parcelable

/**
 * Identification results.
 * @property autoIdentificationStatus Possible values: "APPROVED","FAILED","UNVERIFIED" - result from automatic verification.
 * @property manualIdentificationStatus Possible values: "APPROVED","FAILED","WAITING" ,"INACTIVE" - result from manual verification.
 * @property suspectedIdentificationStatus Checks if client was marked as suspected by automatic or manual verification
 */
public class GallazaIdentificationResult(
    public val autoIdentificationStatus: AutoIdentificationStatus,
    public val manualIdentificationStatus: ManualIdentificationStatus,
    public val suspectedIdentificationStatus: SuspectedIdentificationStatus
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun toString(): String =
        "GallazaIdentificationResult{" +
                "autoIdentificationStatus=" + autoIdentificationStatus +
                ", manualIdentificationStatus=" + manualIdentificationStatus +
                ", suspectedIdentificationStatus=" + suspectedIdentificationStatus +
                '}'

    /**
     * The order is auto name, manual name, then the suspected flags; createFromParcel reads in
     * exactly this sequence, so changing the order on either side would assign values to the wrong
     * fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(autoIdentificationStatus.name)
            writeString(manualIdentificationStatus.name)
            // The flags are written inline into this parcel rather than as a nested Parcelable, so
            // reading needs SuspectedIdentificationStatus.createFromParcel on the same parcel at
            // the same position.
            suspectedIdentificationStatus.writeToParcel(dest, flags)
        }
    }

    public companion object CREATOR : Parcelable.Creator<GallazaIdentificationResult> {
        override fun createFromParcel(parcel: Parcel): GallazaIdentificationResult =
            with(parcel) {
                // Named arguments are still evaluated top to bottom, which keeps the reads in
                // write order; valueOf throws if a stored name matches no constant, and !! throws
                // on a null string.
                GallazaIdentificationResult(
                    autoIdentificationStatus = AutoIdentificationStatus.valueOf(readString()!!),
                    manualIdentificationStatus = ManualIdentificationStatus.valueOf(readString()!!),
                    suspectedIdentificationStatus = SuspectedIdentificationStatus.createFromParcel(
                        parcel
                    )
                )
            }

        override fun newArray(size: Int): Array<GallazaIdentificationResult?> = arrayOfNulls(size)
    }
}
