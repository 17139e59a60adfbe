package com.gallaza.gallazaSdk.api.models

/**
 * The enum class indicates whether selecting the issuing country was skipped or not.
 */
enum class IssuingCountrySkippedEnum {
    /**
     * Constant names are public; renaming one breaks valueOf() and name() lookups.
     */
    IssuingCountrySkipped,
    IssuingCountryNotSkipped
}
