package com.gallaza.gallazaSdk.api.liveliness

import android.os.Parcelable
import com.facetec.sdk.FaceTecCustomization
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Look of the liveness screens, handed to the liveness customization as it is.
 */
@Parcelize
class GallazaLivenessUISettings : Parcelable {
    /** The engine's look in dark surroundings, which the host may set; it is not kept across process death. */
    @IgnoredOnParcel
    var livenessCustomDarkUISettings: FaceTecCustomization? = null
}
