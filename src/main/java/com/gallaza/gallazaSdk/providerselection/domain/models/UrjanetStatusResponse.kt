package com.gallaza.gallazaSdk.providerselection.domain.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

/**
 * Response status of account data provider’s identification.
 *
 * @param status - parameter tells, if user has been identified with account data provider.
 *               Currently, open bank option is enabled only when user’s result has already been
 *               processed and he is identified. Thus, the status will be equal to ‘0’.
 *               However, for other providers this may not be the case.
 */
@Keep
class UrjanetStatusResponse(
    @field:Json(name = "status") val status: String
)
