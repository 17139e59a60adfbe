/*
 * Request body sending a device type string with the auth token; both default to null.
 */
package com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
class SetDeviceTypeForAPI (@field:Json(name = "authToken") var authToken: String? = null,
                @field:Json(name = "deviceType") var deviceType: String? = null)
