/*
 * A single pure mapping from one poll response to one login-result subtype, chosen first by the
 * success flag and then by the challenge string.
 */
package mapper

import com.gallaza.gallazaSdk.providerselection.domain.models.MFAMethodEnum
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetLoggedIn
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetLoginResponse
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetMFACaptcha
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetMFAError
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetMFANotification
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetMFAOneTimeCode
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetMFAPassCode
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetMFAQuestion
import com.gallaza.gallazaSdk.providerselection.domain.models.UrjanetMFAResponse

/**
 * Reads the provider login's MFA poll: an unsuccessful answer is an error, a successful one without
 * a challenge a finished login, and a challenge (one of MFAMethodEnum's values) the MFA screen that
 * asks for it. The challenge's details come from metaData under the models' field names
 * (question, captchaImage, codeReceivingOptions, knownCodeOption).
 */
object UrjanetMFAResponseMapper {

    fun mapUrjanetMFAResponseToUrjanetLoginResult(response: UrjanetMFAResponse): UrjanetLoginResponse {
        // Anything but an explicit true counts as failure, including a null flag, so a response
        // without a success flag maps to an error.
        if (response.success != true) return UrjanetMFAError(response)
        // Missing metaData becomes an empty map, so the lookups below yield null rather than
        // throw.
        val metaData = response.metaData.orEmpty()
        // The challenge is compared with each enum entry's value string, and a challenge that
        // matches none falls to the else branch as an error.
        return when (response.challenge) {
            null -> UrjanetLoggedIn
            // as? String yields null when the key is missing or holds another type, so the captcha
            // image may be null.
            MFAMethodEnum.CAPTCHA.value -> UrjanetMFACaptcha(response, metaData["captchaImage"] as? String)
            // A missing or non-string question becomes an empty string, never null.
            MFAMethodEnum.QUESTION.value -> UrjanetMFAQuestion(response, metaData["question"] as? String ?: "")
            MFAMethodEnum.PASS_CODE.value -> UrjanetMFAPassCode(response)
            MFAMethodEnum.NOTIFICATION.value -> UrjanetMFANotification(response)
            // Two challenge values lead to the same one-time-code result. Each option element is
            // turned into its string, so a list holding 1 and "sms" becomes "1" and "sms"; a value
            // that isn't a list gives null.
            MFAMethodEnum.ONE_TIME_CODE.value, MFAMethodEnum.MFA_RESPONSE_CODE_METHOD.value -> UrjanetMFAOneTimeCode(
                response,
                (metaData["codeReceivingOptions"] as? List<*>)?.map { it.toString() },
                metaData["knownCodeOption"] as? String,
            )
            else -> UrjanetMFAError(response)
        }
    }
}
