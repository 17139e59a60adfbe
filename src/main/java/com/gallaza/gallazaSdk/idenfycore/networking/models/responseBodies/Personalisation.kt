/*
 * Parcelled by hand, unlike the @Parcelize PrivacyPolicy: booleans go as ints, the e-mail as a
 * nullable string, and the privacy policy as a nested Parcelable. The order written in
 * writeToParcel must match the order createFromParcel reads, or fields are read into the wrong
 * properties.
 */
package com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * The partner's own settings for the flow: whether results redirect at once, whether its privacy
 * policy is shown (and its texts), and the support address the screens offer.
 */
@Keep
class Personalisation(
    val immediateRedirect: Boolean = false,
    val showPrivacyPolicy: Boolean = false,
    val supportEmail: String? = null,
    val showSupportEmail: Boolean = false,
    val privacyPolicyViews: PrivacyPolicy? = null,
) : Parcelable {

    /**
     * No file descriptors are written, so the flags are 0.
     */
    override fun describeContents(): Int = 0

    /**
     * Written inline into the parcel of the partner info that holds it; createFromParcel reads the
     * fields back in the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // true writes 1 and false 0; createFromParcel reads any non-zero int back as true.
        parcel.writeInt(if (immediateRedirect) 1 else 0)
        parcel.writeInt(if (showPrivacyPolicy) 1 else 0)
        parcel.writeString(supportEmail)
        parcel.writeInt(if (showSupportEmail) 1 else 0)
        // writeParcelable writes the class name before the fields, and a null policy goes as a
        // marker that readParcelable turns back into null.
        parcel.writeParcelable(privacyPolicyViews, flags)
    }

    companion object CREATOR : Parcelable.Creator<Personalisation> {
        /**
         * Reads in the write order; PrivacyPolicy's class loader lets readParcelable find the
         * nested class.
         */
        override fun createFromParcel(parcel: Parcel): Personalisation = Personalisation(
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readParcelable(PrivacyPolicy::class.java.classLoader),
        )

        override fun newArray(size: Int): Array<Personalisation?> = arrayOfNulls(size)
    }
}
