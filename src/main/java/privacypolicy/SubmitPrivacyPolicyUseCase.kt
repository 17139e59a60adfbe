/*
 * Posts the privacy policy answer through the API service, with the settings' auth token passed
 * through BearerTokenFormatter.
 */
package privacypolicy

import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.features.privacypolicy.domain.models.SubmitPrivacyPolicy
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import gallaza.support.BearerTokenFormatter
import io.reactivex.rxjava3.core.Single
import okhttp3.ResponseBody

/**
 * Sends the user's answer to the partner's privacy policy, authorised by the session's token.
 */
class SubmitPrivacyPolicyUseCase(
    private val apiService: APIService,
    private val gallazaSettings: GallazaSettingsV2,
) {
    /**
     * The token is read from the settings on every call, not at construction, so the token current
     * at submit time is used.
     */
    fun submit(submitPrivacyPolicy: SubmitPrivacyPolicy): Single<ResponseBody> =
        apiService.submitPrivacyPolicy(submitPrivacyPolicy, BearerTokenFormatter.format(gallazaSettings.authToken))
}
