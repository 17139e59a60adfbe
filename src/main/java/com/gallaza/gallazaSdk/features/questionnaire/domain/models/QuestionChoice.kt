/*
 * One answer option for a question, made of a key and a display title, both nullable.
 */
package com.gallaza.gallazaSdk.features.questionnaire.domain.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
class QuestionChoice(
    @field:Json(name = "key")
    val key: String?,
    @field:Json(name = "title")
    val title: String?
)
