package com.gallaza.gallazaSdk.providerselection.domain.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

/**
 * Represents response of Open Bank provider which requires
 * automatic completion of the multi-factor authentication login.
 *
 * @param success   - should always return a true.
 *
 * @param challenge - sent only when an MFA login should be provided.
 *                    This string parameter tells what kind of MFA identification should mobile SDK ask user.
 *                    Possible values:
 *                    -- question – user is asked to answers to question such as 'What your favorite hobby?',
 *                    -- oneTimeCode – user is asked to provide one time code sent from account data provider. (E.g. user's bank)
 *                    -- passCode – user is asked to provide a pass code sent from account data provider.
 *                    -- notification – user has to confirm the login in his third party app and thus this urjanet account only has to be logged in automatically.
 *
 * @param requestId - sent only with [challenge] = oneTimeCode and [challenge] = passCode.
 *                    Needs to be sent to the SDK for the next step of completing MFA login.
 *
 * @param metaData - sent only with [challenge] = question and [challenge] = oneTimeCode.
 *                    Depending on the value of [challenge], it either contains question,
 *                    which should be answered or options of available pass code sending methods.
 */
@Keep
class UrjanetMFAResponse(
    @field:Json(name = "success") val success: Boolean? = null,
    @field:Json(name = "challenge") val challenge: String? = null,
    @field:Json(name = "requestId") val requestId: String? = null,
    @field:Json(name = "metaData") val metaData: Map<String, Any>? = null
)
