/*
 * A questionnaire's title, description and sections, each nullable, so a field left out of the
 * response reads as null.
 */
package com.gallaza.gallazaSdk.features.questionnaire.domain.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
class QuestionnaireModel(
    @field:Json(name = "title")
    val title: String?,
    @field:Json(name = "description")
    val description: String?,
    @field:Json(name = "sections")
    val sections: List<QuestionnaireSection>?
)
