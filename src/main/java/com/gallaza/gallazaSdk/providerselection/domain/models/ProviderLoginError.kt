/*
 * A login failure with an Int title and description, split into retryable and non-retryable cases.
 */
package com.gallaza.gallazaSdk.providerselection.domain.models

abstract class ProviderLoginError(open val title: Int, open val description: Int) {
    /**
     * Data class equality compares only these two values.
     */
    data class LoginFailCanRetry(
        override val title: Int, override val description: Int
    ) : ProviderLoginError(title, description)

    data class LoginFailCannotRetry(
        override val title: Int, override val description: Int
    ) : ProviderLoginError(title, description)
}
