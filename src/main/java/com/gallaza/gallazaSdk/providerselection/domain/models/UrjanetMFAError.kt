package com.gallaza.gallazaSdk.providerselection.domain.models

/**
 * Used whenever an MFA method needs to be provided but a method is not possible to
 * be provided. Therefore an error should be shown to the user and the exit callback should be triggered.
 */
data class UrjanetMFAError(
    override val method: UrjanetMFAResponse
) : UrjanetMFARequired(method)
