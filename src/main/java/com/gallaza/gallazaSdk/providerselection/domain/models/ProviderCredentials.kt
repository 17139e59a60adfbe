/*
 * Moshi body pairing an auth token and provider id with a username and password; every field may
 * be null.
 */
package com.gallaza.gallazaSdk.providerselection.domain.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
class ProviderCredentials(
    @field:Json(name = "authToken") val authToken: String? = null,
    @field:Json(name = "username") val username: String? = null,
    @field:Json(name = "password") val password: String? = null,
    @field:Json(name = "providerId") val providerId: String? = null
)
