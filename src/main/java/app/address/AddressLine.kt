package app.address

/**
 * The parts that line 1 of an address is formatted from.
 */
internal class AddressLine(
    var streetNumber: String? = null,
    var route: String? = null,
    var sublocality2: String? = null,
    var sublocality3: String? = null,
    var sublocality4: String? = null,
)
