package com.gallaza.gallazaSdk.providerselection.domain.models

/**
 * This is an abstract class representation of Open Bank provider
 * requiring the mobile SDK to provide a MFA login method identifier.
 *
 * @param method       - [UrjanetMFAResponse] object, containing response parsed
 *                from server.
 */
abstract class UrjanetMFARequired(
    open val method: UrjanetMFAResponse
) : UrjanetLoginResponse()
