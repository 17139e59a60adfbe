/*
 * This MFA method variant is a data class holding only the three base fields.
 */
package com.gallaza.gallazaSdk.providerselection.domain.models

data class MFAMethodCode(
    override val hint: String,
    override val title: Int?,
    override val mfaMethodEnum: MFAMethodEnum
) : MFAMethodClass()
