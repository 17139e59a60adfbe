package com.gallaza.gallazaSdk.features.questionnaire.domain.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

/**
 * condition holds expressions such as "section.question == value", joined by && or ||; a section
 * without one is always shown.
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
