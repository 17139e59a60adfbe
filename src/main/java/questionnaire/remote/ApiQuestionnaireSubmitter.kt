/*
 * Posts a filled-in questionnaire to the remote API under the current session's scan reference.
 * The scan reference comes from the session state and the bearer token from the session settings.
 * The request Single gets the same retry-with-backoff wrapper and regular-network constants as the
 * fetch side.
 */
package questionnaire.remote

import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_TIMES_REGULAR_NETWORK
import io.reactivex.rxjava3.core.Single
import app.gallaza.config.SessionConfig
import okhttp3.ResponseBody
import app.session.SdkSessionState
import gallaza.support.BearerTokenFormatter
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.features.questionnaire.domain.models.QuestionnaireSubmissionModel
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import retry.retryWithBackoffMaybe

internal class ApiQuestionnaireSubmitter(
    private val apiService: APIService,
    private val userDetailsStore: SessionConfig,
    private val loggingUseCase: GallazaInternalLoggingHandlerUseCase?,
    private val identificationUserDetailsService: SdkSessionState?
) : QuestionnaireSubmitter {

    override fun submitQuestionnaire2(questionnaire: QuestionnaireSubmissionModel): Single<ResponseBody> {
        loggingUseCase?.logEvent(
            GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
            "startedPost - identification/identifications"
        )
        // identificationUserDetailsService is nullable in the constructor but must be set before
        // this is called. Otherwise the !! throws NullPointerException synchronously, after the
        // start event is logged, and the subscriber's error handler never sees it.
        return apiService.submitQuestionnaire(
            identificationUserDetailsService!!.partnerInfo.scanRef,
            questionnaire,
            BearerTokenFormatter.format(userDetailsStore.gallazaSettings.authToken)
        ).retryWithBackoffMaybe(RETRY_TIMES_REGULAR_NETWORK, RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK, false)
    }
}
