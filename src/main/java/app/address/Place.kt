/*
 * A place is a possibly null list of components, each carrying string types. ComponentType holds
 * those strings with their exact text, so a component can be matched by type.
 */
package app.address

/**
 * A place found by address search, as its address components.
 */
internal data class Place(
    val components: List<AddressComponent>?,
) {
    /**
     * Compare value with a component's types, not the constant's name.
     */
    enum class ComponentType(val value: String) {
        ADMINISTRATIVE_AREA_LEVEL_1("administrative_area_level_1"),
        ADMINISTRATIVE_AREA_LEVEL_2("administrative_area_level_2"),
        ADMINISTRATIVE_AREA_LEVEL_3("administrative_area_level_3"),
        COUNTRY("country"),
        LOCALITY("locality"),
        NEIGHBORHOOD("neighborhood"),
        POSTAL_CODE("postal_code"),
        POSTAL_TOWN("postal_town"),
        PREMISE("premise"),
        ROUTE("route"),
        STREET_NUMBER("street_number"),
        SUBLOCALITY("sublocality"),
        SUBLOCALITY_LEVEL_1("sublocality_level_1"),
        SUBLOCALITY_LEVEL_2("sublocality_level_2"),
        SUBLOCALITY_LEVEL_3("sublocality_level_3"),
        SUBLOCALITY_LEVEL_4("sublocality_level_4"),
    }
}
