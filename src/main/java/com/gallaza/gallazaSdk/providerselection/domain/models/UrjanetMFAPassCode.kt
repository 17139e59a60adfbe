package com.gallaza.gallazaSdk.providerselection.domain.models

/**
 * Used whenever an MFA login response has [challenge] equal to ‘passCode’. Then the gallaza sdk should
 * ask user to insert pass code that has been sent to the user by account data provider.
 */
data class UrjanetMFAPassCode(
    override val method: UrjanetMFAResponse
) : UrjanetMFARequired(method)
