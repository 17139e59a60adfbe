/*
 * Contract for sending a questionnaire submission and receiving the raw response body as an RxJava
 * Single.
 */
package questionnaire.remote

import io.reactivex.rxjava3.core.Single
import okhttp3.ResponseBody
import com.gallaza.gallazaSdk.features.questionnaire.domain.models.QuestionnaireSubmissionModel

interface QuestionnaireSubmitter {
    fun submitQuestionnaire2(questionnaire: QuestionnaireSubmissionModel): Single<ResponseBody>
}
