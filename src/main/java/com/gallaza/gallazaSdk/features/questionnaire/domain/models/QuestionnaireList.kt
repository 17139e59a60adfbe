package com.gallaza.gallazaSdk.features.questionnaire.domain.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

/**
 * The identification's questionnaire as the backend returns it; null when it has none.
 */
@Keep
class QuestionnaireList(
    @field:Json(name = "questionnaire")
    val questionnaire: QuestionnaireModel?
)
