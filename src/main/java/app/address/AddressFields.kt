package app.address

/**
 * An address while it is put together from a place's components.
 */
internal data class AddressFields(
    var line1: String? = null,
    var line2: String? = null,
    var city: String? = null,
    var state: String? = null,
    var postalCode: String? = null,
    var country: String? = null,
    var district: String? = null,
)
