/*
 * Pairs a privacy policy locale with a submitted flag, which Moshi writes under JSON keys of the
 * same names.
 */
package com.gallaza.gallazaSdk.features.privacypolicy.domain.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
class SubmitPrivacyPolicy(
    @field:Json(name = "privacyPolicyLocale")
    val privacyPolicyLocale: String,
    @field:Json(name = "privacyPolicySubmitted")
    val privacyPolicySubmitted: Boolean
)
