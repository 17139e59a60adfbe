/*
 * This MFA-required response adds a nullable captchaImage string and passes method to the parent.
 */
package com.gallaza.gallazaSdk.providerselection.domain.models

data class UrjanetMFACaptcha(
    override val method: UrjanetMFAResponse, val captchaImage: String?
) : UrjanetMFARequired(method)
