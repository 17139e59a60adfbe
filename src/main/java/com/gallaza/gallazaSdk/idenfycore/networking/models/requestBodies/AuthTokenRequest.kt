/*
 * Wraps one optional auth token as a Moshi-serialized request body.
 */
package com.gallaza.gallazaSdk.idenfycore.networking.models.requestBodies

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
class AuthTokenRequest(@field:Json(name = "authToken") var authToken: String? = null)
