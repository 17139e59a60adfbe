package com.gallaza.gallazaSdk.features.questionnaire.domain.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

/**
 * A page of the questionnaire. condition, when given, decides from earlier answers whether the
 * section is shown at all.
 */
@Keep
class QuestionnaireSection(
    @field:Json(name = "key")
    val key: String?,
    @field:Json(name = "title")
    val title: String?,
    @field:Json(name = "description")
    val description: String?,
    @field:Json(name = "condition")
    val condition: String?,
    @field:Json(name = "questions")
    val questions: List<QuestionnaireQuestion>?
)
