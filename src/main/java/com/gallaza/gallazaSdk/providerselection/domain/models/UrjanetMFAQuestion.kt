package com.gallaza.gallazaSdk.providerselection.domain.models

/**
 * Used whenever an MFA login response has [challenge] equal to ‘question’. Then the mobile sdk should
 * ask user to insert answer to the question displayed.
 */
data class UrjanetMFAQuestion(
    override val method: UrjanetMFAResponse,
    val question: String
) : UrjanetMFARequired(method)
