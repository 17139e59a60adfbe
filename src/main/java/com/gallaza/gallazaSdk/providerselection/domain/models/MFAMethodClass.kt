/*
 * Sealed base: every MFA method variant exposes a hint, a nullable title and an enum.
 */
package com.gallaza.gallazaSdk.providerselection.domain.models

sealed class MFAMethodClass {
    abstract val hint: String
    abstract val title: Int?
    abstract val mfaMethodEnum: MFAMethodEnum
}
