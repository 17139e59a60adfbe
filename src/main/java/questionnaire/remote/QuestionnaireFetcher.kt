/*
 * Contract for loading a questionnaire list for a scan reference as an RxJava Single.
 */
package questionnaire.remote

import io.reactivex.rxjava3.core.Single
import com.gallaza.gallazaSdk.features.questionnaire.domain.models.QuestionnaireList

interface QuestionnaireFetcher {
    fun fetchQuestionnaire2(scanRef: String): Single<QuestionnaireList>
}
