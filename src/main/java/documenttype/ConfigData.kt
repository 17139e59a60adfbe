/*
 * Holds nested text maps and typed settings that Moshi maps from JSON fields.
 */
package documenttype

import com.squareup.moshi.Json

class ConfigData(
    @field:Json(name = "texts") val texts: Map<String, Map<String, String>>,
    @field:Json(name = "settings") val settings: Map<String, SettingValue>
)
