/*
 * Converts an untyped settings map into typed SettingValue entries, keeping only booleans, ints,
 * doubles and strings.
 */
package app.documents

import documenttype.SettingValue
import kotlin.math.roundToInt

object SettingsMapper {
    fun mapSettings(settings: Map<String, Any?>?): Map<String, SettingValue> {
        val result = mutableMapOf<String, SettingValue>()

        // A double is rounded to the nearest Int, so 2.5 becomes 3 and 2.4 becomes 2. Longs,
        // nested maps and nulls are dropped silently, and a null map gives an empty result.
        settings?.forEach { (key, value) ->
            when (value) {
                is Boolean -> result[key] = SettingValue.BoolValue(value)
                is Int -> result[key] = SettingValue.IntValue(value)
                is Double -> result[key] = SettingValue.IntValue(value.roundToInt())
                is String -> result[key] = SettingValue.StringValue(value)
                else -> {}
            }
        }

        return result
    }
}
