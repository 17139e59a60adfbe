/*
 * Holds the values the SDK starts with and lets them cross Android component boundaries as a
 * Parcelable. A caller sets fields on GallazaBuilderV2 through its chained with-methods and calls
 * build, which copies them into a new instance. The parcel constructor rebuilds an instance from
 * what writeToParcel wrote, reading the values in the same order. Both private constructors pass
 * the token through the one-argument constructor, so every property first takes its default and is
 * then overwritten.
 */
package com.gallaza.gallazaSdk.api.initialization

import android.os.Parcel
import android.os.Parcelable

import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaLocaleEnum
import com.gallaza.gallazaSdk.api.logging.GallazaSDKLoggingSettings
import com.gallaza.gallazaSdk.api.ui.GallazaUISettingsV2
import com.gallaza.gallazaSdk.faceauthentication.api.FaceAuthenticationInitialization

/**
 * Settings that are required during SDK initialization process. Holds the auth token,
 * GallazaUISettingsV2 will customize appearance of SDK,
 * locale will let you to set current SDK language,
 * logging mode,
 * SSL Pinning logic to add or not
 */
class GallazaSettingsV2() : Parcelable {
    var authToken: String = ""
    var gallazaUISettingsV2 = GallazaUISettingsV2()
    var gallazaSDKLoggingEnum = GallazaSDKLoggingSettings.GallazaSDKLoggingEnum.NONE
    var faceAuthenticationInitialization =
        FaceAuthenticationInitialization(faceAuthenticationToken = "")
    var selectedLocale: String? = null

    var sslPinning: Boolean = false

    private constructor(authToken: String) : this() {
        this.authToken = authToken
    }

    /**
     * The !! throws if the first slot holds null; writeToParcel puts the non-null authToken there,
     * so a parcel it wrote passes.
     */
    private constructor(parcel: Parcel) : this(parcel.readString()!!) {
        gallazaUISettingsV2 =
            parcel.readParcelable<GallazaUISettingsV2>(GallazaUISettingsV2::class.java.classLoader)!!
        selectedLocale = parcel.readString()
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        sslPinning = parcel.readByte().toInt() != 0
    }

    /**
     * The builder has no face authentication setting, so built instances keep the empty-token
     * default.
     */
    private constructor(gallazaBuilder: GallazaBuilderV2) : this(gallazaBuilder.authToken) {
        gallazaUISettingsV2 = gallazaBuilder.gallazaUISettingsV2

        selectedLocale = gallazaBuilder.selectedLocale

        gallazaSDKLoggingEnum = gallazaBuilder.gallazaSDKLoggingEnum
        sslPinning = gallazaBuilder.sslPinning
    }

    override fun describeContents(): Int {
        // 0 means the parcel carries no file descriptors.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order must match the reads in the parcel constructor; the logging mode and
        // face authentication setting are not written, so an unparcelled instance holds their
        // defaults.
        parcel.writeString(authToken)
        parcel.writeParcelable(gallazaUISettingsV2, flags)
        parcel.writeString(selectedLocale)
        parcel.writeByte(if (sslPinning) 1 else 0)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android's parcel
     * machinery looks up.
     */
    companion object CREATOR : Parcelable.Creator<GallazaSettingsV2> {
        override fun createFromParcel(parcel: Parcel): GallazaSettingsV2 {
            return GallazaSettingsV2(parcel)
        }

        override fun newArray(size: Int): Array<GallazaSettingsV2?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Builder with optional parameters
     */
    class GallazaBuilderV2() {
        var authToken: String = ""
        var gallazaUISettingsV2 = GallazaUISettingsV2()
        var gallazaSDKLoggingEnum = GallazaSDKLoggingSettings.GallazaSDKLoggingEnum.NONE

        var selectedLocale: String? = null

        var sslPinning: Boolean = false

        fun withAuthToken(authToken: String): GallazaBuilderV2 {
            this.authToken = authToken
            return this
        }

        fun withGallazaUISettingsV2(gallazaUISettingsV2: GallazaUISettingsV2): GallazaBuilderV2 {
            this.gallazaUISettingsV2 = gallazaUISettingsV2
            return this
        }

        fun withSelectedLocale(selectedLocale: GallazaLocaleEnum): GallazaBuilderV2 {
            // Stores the enum's locale string, which is the form the settings object keeps and
            // parcels.
            this.selectedLocale = selectedLocale.locale
            return this
        }

        fun withLogging(gallazaSDKLoggingEnum: GallazaSDKLoggingSettings.GallazaSDKLoggingEnum): GallazaBuilderV2 {
            this.gallazaSDKLoggingEnum = gallazaSDKLoggingEnum
            return this
        }

        fun withSSLPinning(sslPinning : Boolean) : GallazaBuilderV2 {
            this.sslPinning = sslPinning
            return this
        }

        fun build(): GallazaSettingsV2 {
            // The builder is not reset, so repeated calls give separate instances that share the
            // same UI settings object.
            return GallazaSettingsV2(this)
        }
    }
}
