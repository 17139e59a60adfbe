package questionnaire.remote

import We.j_2
import com.gallaza.gallazaSdk.features.questionnaire.domain.models.QuestionnaireList

interface QuestionnaireFetcher {
    /**
     * Returns the questionnaire for the identification named by scanRef.
     */
    fun fetchQuestionnaire2(scanRef: String): j_2<QuestionnaireList>
}
