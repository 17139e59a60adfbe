package com.gallaza.gallazaSdk.providerselection.domain.models

/**
 * Used whenever an MFA login response has [challenge] equal to ‘notification’. Then the client
 * should instruct user to confirm the login in some third party app (just for this account data provider).
 */
data class UrjanetMFANotification(
    override val method: UrjanetMFAResponse
) : UrjanetMFARequired(method)
