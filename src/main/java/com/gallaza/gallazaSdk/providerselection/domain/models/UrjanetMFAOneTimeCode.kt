package com.gallaza.gallazaSdk.providerselection.domain.models

/**
 * Used whenever an MFA login response has [challenge] equal to ‘oneTimeCode’. Then the client should
 * ask user to insert one time code he has received. User’s account provider might or might
 * not send the code and where to, therefore it is important that SDK could tell the
 * client this information.
 *
 * @param codeReceivingOptions  - [List] of account data provider’s options for sending one time code to the user.
 *                  If this [List] is null, it means account data
 *                  provider didn’t give any information about sending code and
 *                  therefore SDK should tell the user, that he should check his (SMS, email)
 *                  for the code.
 *
 * @param knownCodeOption  - this exists only if [codeReceivingOptions] is not null. If non null,
 *                  this tells which option of [codeReceivingOptions]
 *                  has been chosen as sending code option.
 */
data class UrjanetMFAOneTimeCode(
    override val method: UrjanetMFAResponse,
    val codeReceivingOptions: List<String>?,
    val knownCodeOption: String?
) : UrjanetMFARequired(method)
