/*
 * One question of a section: its key, texts, answer type, whether an answer is required, its
 * condition string and its choices; every field is nullable.
 */
package com.gallaza.gallazaSdk.features.questionnaire.domain.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
class QuestionnaireQuestion(
    @field:Json(name = "key")
    val key: String?,
    @field:Json(name = "title")
    val title: String?,
    @field:Json(name = "description")
    val description: String?,
    @field:Json(name = "placeholder")
    val placeholder: String?,
    @field:Json(name = "type")
    val type: QuestionTypeEnum?,
    @field:Json(name = "required")
    val required: Boolean?,
    @field:Json(name = "condition")
    val condition: String?,
    @field:Json(name = "choices")
    val choices: List<QuestionChoice>?
)
