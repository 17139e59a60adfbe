/*
 * This MFA variant has just the three base fields and is kept distinct by its type.
 */
package com.gallaza.gallazaSdk.providerselection.domain.models

data class MFAMethodSecurityQuestion(
    override val hint: String,
    override val title: Int?,
    override val mfaMethodEnum: MFAMethodEnum
) : MFAMethodClass()
