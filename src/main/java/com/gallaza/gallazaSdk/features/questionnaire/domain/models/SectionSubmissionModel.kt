/*
 * Answers nest two string-keyed levels deep under sections, and the inner values may be of any
 * type or null.
 */
package com.gallaza.gallazaSdk.features.questionnaire.domain.models

import androidx.annotation.Keep
import com.squareup.moshi.Json

@Keep
class SectionSubmissionModel(
    @field:Json(name = "sections")
    val sections: Map<String, Map<String, Any?>>
)
