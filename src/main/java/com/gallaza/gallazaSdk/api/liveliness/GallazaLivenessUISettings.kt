package com.gallaza.gallazaSdk.api.liveliness

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Look of the liveness screens, handed to the liveness customization as it is.
 */
@Parcelize
class GallazaLivenessUISettings : Parcelable
