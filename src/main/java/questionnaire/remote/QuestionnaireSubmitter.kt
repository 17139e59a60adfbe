package questionnaire.remote

import We.j_2
import app.network.DeviceInfoResponse
import com.gallaza.gallazaSdk.features.questionnaire.domain.models.QuestionnaireSubmissionModel

interface QuestionnaireSubmitter {
    /**
     * Submits the answers; the caller passes no scan reference, so the implementation must supply
     * it.
     */
    fun submitQuestionnaire2(questionnaire: QuestionnaireSubmissionModel): j_2<DeviceInfoResponse>
}
