package app.questionnaire

import app.parcel.ParcelableValue.BoolValue
import app.parcel.ParcelableValue
import app.parcel.ParcelableValue.StringListValue
import app.parcel.ParcelableValue.StringValue

/**
 * Every category key appears in the output, even an empty one. Example: category c with question q
 * whose value is a StringValue with text x gives {c: {q: {value: x}}}.
 */
object QuestionnaireMapper {

    /**
     * Wraps each answer's raw value in a map under "value".
     * Questions without a "value" entry map to null; answers of any other type are left out.
     */
    fun toValueMap(questionnaire: Map<String, Map<String, Map<String, ParcelableValue>>>): Map<String, Map<String, Any?>> = questionnaire.keys.associateWith { categoryKey ->
        mutableMapOf<String, Any?>().also { questionMap ->
            questionnaire[categoryKey]?.keys?.forEach { questionKey ->
                val valueMap = mutableMapOf<String, Any?>()
                when (val parcelable: ParcelableValue? = questionnaire[categoryKey]?.get(questionKey)?.get("value")) {
                    is BoolValue -> questionMap[questionKey] = valueMap.apply { put("value", parcelable.value) }
                    is StringListValue -> questionMap[questionKey] = valueMap.apply { put("value", parcelable.strings) }
                    is StringValue -> questionMap[questionKey] = valueMap.apply { put("value", parcelable.text) }
                    // The question key exists, so null means no "value" entry; that key is kept
                    // with null, while unmatched types add no key.
                    null -> questionMap[questionKey] = null
                    else -> Unit
                }
            }
        }
    }
}
