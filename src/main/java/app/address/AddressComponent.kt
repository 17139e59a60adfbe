package app.address

/**
 * One component of a place, with the component types it has (their values in Place.ComponentType).
 */
internal data class AddressComponent(
    val shortName: String?,
    val longName: String,
    val types: List<String>,
)
