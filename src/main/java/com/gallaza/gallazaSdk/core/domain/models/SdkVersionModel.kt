/*
 * A Moshi-mapped payload of an auth token plus version strings for the core, liveness and FaceTec
 * modules.
 */
package com.gallaza.gallazaSdk.core.domain.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

/**
 * Keep stops shrinking from renaming these fields; only the FaceTec version may be null.
 */
@Keep
internal class SdkVersionModel(
    @Json(name = "authToken")
    var authToken: String,
    @Json(name = "gallazaCoreSDKVersion")
    var gallazaCoreSDKVersion: String,
    @Json(name = "gallazaLivenessSDKModuleVersion")
    var gallazaLivenessSDKModuleVersion: String,
    @Json(name = "faceTecSDKVersion")
    var faceTecSDKVersion: String? = null
)
