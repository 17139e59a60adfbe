/*
 * Fetches the questionnaire for a scan reference from the remote API. The auth token is read from
 * the session settings, put into bearer form and sent with the scan reference. The resulting
 * Single is wrapped in the shared retry-with-backoff helper, using the regular-network retry count
 * and delay.
 */
package questionnaire.remote

import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_TIMES_REGULAR_NETWORK
import io.reactivex.rxjava3.core.Single
import app.gallaza.config.SessionConfig
import gallaza.support.BearerTokenFormatter
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.features.questionnaire.domain.models.QuestionnaireList
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import retry.retryWithBackoffMaybe

internal class ApiQuestionnaireFetcher(
    private val apiService: APIService,
    private val userDetailsStore: SessionConfig,
    private val loggingUseCase: GallazaInternalLoggingHandlerUseCase?
) : QuestionnaireFetcher {

    override fun fetchQuestionnaire2(scanRef: String): Single<QuestionnaireList> {
        // The start event is logged and the token is fixed into the request when this method runs,
        // not when the returned Single is subscribed.
        loggingUseCase?.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "started - identification/identifications")
        return apiService.fetchQuestionnaire(
            scanRef,
            BearerTokenFormatter.format(userDetailsStore.gallazaSettings.authToken)
        ).retryWithBackoffMaybe(RETRY_TIMES_REGULAR_NETWORK, RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK, false)
    }
}
