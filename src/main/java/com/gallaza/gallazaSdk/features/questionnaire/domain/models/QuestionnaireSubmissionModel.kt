/*
 * Wraps section answers under the single JSON key questionnaireAnswers, which adds one nesting
 * level to the submitted body.
 */
package com.gallaza.gallazaSdk.features.questionnaire.domain.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
class QuestionnaireSubmissionModel(
    @field:Json(name = "questionnaireAnswers")
    val questionnaireAnswers: SectionSubmissionModel
    )
