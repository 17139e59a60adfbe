package com.gallaza.gallazaSdk.features.questionnaire.domain.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

/**
 * The answer of the questionnaire request: the partner's questionnaire, or null when it has none.
 */
@Keep
class QuestionnaireList(
    @field:Json(name = "questionnaire")
    val questionnaire: QuestionnaireModel?
)
