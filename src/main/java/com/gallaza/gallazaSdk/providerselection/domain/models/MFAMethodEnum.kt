/*
 * Gives each MFA method the string it carries in value.
 */
package com.gallaza.gallazaSdk.providerselection.domain.models

enum class MFAMethodEnum(val value: String) {
    MFA_RESPONSE_CODE_METHOD("MFA_RESPONSE_CODE_METHOD"),
    /**
     * The value differs from the constant name, so any matching on text must use value, not name.
     */
    ONE_TIME_CODE("MFA_RESPONSE_ONE_TIME_PASS"),
    CAPTCHA("MFA_RESPONSE_CAPTCHA_ANSWER"),
    QUESTION("MFA_RESPONSE_SECURITY_ANSWER"),
    PASS_CODE("MFA_RESPONSE_PASS_CODE"),
    NOTIFICATION("MFA_RESPONSE_MOBILE_NOTIFICATION")
}
