/*
 * Converts a place's address components into a Stripe Address. toStripeAddress walks the
 * components once, filling an AddressFields with line2, city, district, state, postal code and
 * country, and an AddressLine with street number, route and sublocality parts. formatAddressLines
 * then builds line1 from the AddressLine, using a Japanese layout, a route-first order or a
 * number-first order depending on country. applyCountryRules adjusts city, state and line2 for
 * particular countries, using findPlaceComponent to look up administrative areas, and the result
 * is copied into Address.Builder.
 */
package app.address

import android.content.Context
import com.stripe.android.model.Address
import java.util.Locale

internal object PlaceAddressMapper {
    /**
     * Countries whose line1 puts the route before the street number, so route "Hauptstrasse" and
     * number "5" give "Hauptstrasse 5" rather than "5 Hauptstrasse".
     */
    private val countriesWithReversedLines = setOf(
        "BE", "BR", "CH", "DE", "ES", "ID", "IT",
        "MX", "NL", "NO", "PL", "RU", "SE"
    )

    /**
     * Returns a copy whose line2 has the district appended after a comma, or holds the district
     * alone when line2 is null; with no district the copy is unchanged. The district field itself
     * stays set on the copy. Example: line2 "Apt 4" and district "Centro" give "Apt 4, Centro".
     */
    fun mergeAddressLines(address: AddressFields): AddressFields {
        return address.copy().apply {
            if (address.district != null) {
                line2 = if (address.line2 != null) {
                    address.line2 + ", " + address.district
                } else {
                    address.district
                }
            }
        }
    }

    /**
     * Japan is checked first and always goes to formatLinesForLocale, even with no street number
     * or route. Elsewhere the two parts are joined by a space and trimmed, so a missing part
     * leaves no stray space, and both blank gives an empty string.
     */
    fun formatAddressLines(
        context: Context,
        addressLine1: AddressLine,
        address: AddressFields
    ): String {
        val primary = addressLine1.streetNumber.orEmpty()
        val secondary = addressLine1.route.orEmpty()
        val country = address.country

        return when {
            country == "JP" -> formatLinesForLocale(
                context = context,
                addressLine1 = addressLine1,
                localityComponent = address.city,
                premiseComponent = address.line2
            )

            primary.isNotBlank() || secondary.isNotBlank() -> {
                if (country in countriesWithReversedLines) {
                    "$secondary $primary".trim()
                } else {
                    "$primary $secondary".trim()
                }
            }

            else -> ""
        }
    }

    fun formatLinesForLocale(
        context: Context,
        addressLine1: AddressLine,
        localityComponent: String?,
        premiseComponent: String?
    ): String {
        // The area-region-premise part appears only when all three sublocality levels are present;
        // otherwise it is left out entirely.
        val hasJapaneseRegionData = addressLine1.sublocality2 != null &&
            addressLine1.sublocality3 != null &&
            addressLine1.sublocality4 != null
        val area = addressLine1.sublocality3
        val region = addressLine1.sublocality4
        val premise = premiseComponent.orEmpty()
        val locality = localityComponent.orEmpty()
        val blockNumber = addressLine1.sublocality2.orEmpty()

        // A Japanese device locale concatenates the parts with no spaces, others reverse them with
        // spaces. Example: locality "X", block "2", area "3", region "4", premise "5" give
        // "X234-5" or "3-4-5 2 X"; without region data the non-Japanese form starts with a space.
        return if (context.resources.configuration.locales[0] == Locale.JAPANESE) {
            locality + blockNumber + if (hasJapaneseRegionData) "$area$region-$premise" else ""
        } else {
            val japaneseRegion = if (hasJapaneseRegionData) "$area-$region-$premise" else ""
            "$japaneseRegion $blockNumber $locality"
        }
    }

    /**
     * Linear scan returning the first component whose types contain the given type's value; null
     * when the place has no components or nothing matches.
     */
    fun findPlaceComponent(place: Place, type: Place.ComponentType): AddressComponent? {
        var index = 0
        val components = place.components ?: return null
        while (index < components.size) {
            val component = components[index]
            if (component.types.contains(type.value)) {
                return component
            }
            index++
        }
        return null
    }

    /**
     * Works on a copy of the address, reading the level 2 short name and the level 1 long name
     * from the place. Only the branches that call mergeAddressLines fold the district into line2,
     * so for other countries the district never reaches the Stripe address.
     */
    fun applyCountryRules(address: AddressFields, place: Place): AddressFields {
        val adminLevel2ShortName =
            findPlaceComponent(place, Place.ComponentType.ADMINISTRATIVE_AREA_LEVEL_2)?.shortName
        val adminLevel1LongName =
            findPlaceComponent(place, Place.ComponentType.ADMINISTRATIVE_AREA_LEVEL_1)?.longName

        val mappedAddress = address.copy()
        return when (address.country) {
            "BR", "TR" -> {
                // Brazil and Turkey use the level 2 short name as city only when no city was
                // found.
                if (address.city == null && adminLevel2ShortName != null) {
                    mappedAddress.city = adminLevel2ShortName
                }
                mergeAddressLines(mappedAddress)
            }

            "IE" -> if (adminLevel1LongName != null) {
                // Ireland replaces state with the level 1 long name and merges the district;
                // without that component the copy is returned with the district not merged.
                mappedAddress.state = adminLevel1LongName
                mergeAddressLines(mappedAddress)
            } else {
                mappedAddress
            }

            "ES", "IT" -> {
                // Spain and Italy take the level 2 short name as state, overriding any state set
                // from level 1.
                if (adminLevel2ShortName != null) {
                    mappedAddress.state = adminLevel2ShortName
                }
                mappedAddress
            }

            "JP" -> {
                // Japan drops line2 because formatAddressLines already placed it into line1 as the
                // premise.
                mappedAddress.line2 = null
                mappedAddress
            }

            "PH", "ZA", "MX", "MY" -> mergeAddressLines(mappedAddress)
            else -> mappedAddress
        }
    }

    /**
     * Order matters: formatAddressLines needs the country, which may come from any component in
     * the list, and the Japanese layout reads line2 before applyCountryRules clears it.
     */
    fun toStripeAddress(place: Place, context: Context): Address {
        val address = AddressFields()
        val addressLine1 = AddressLine()
        val components = place.components
        if (components != null) {
            var index = 0
            while (index < components.size) {
                val component = components[index]
                // Only the first listed type of each component picks the field it fills, and
                // components are handled in list order, so a later match overwrites an earlier
                // one.
                val primaryType = component.types[0]
                when {
                    primaryType == Place.ComponentType.STREET_NUMBER.value ->
                        addressLine1.streetNumber = component.longName

                    primaryType == Place.ComponentType.ROUTE.value ->
                        addressLine1.route = component.longName

                    primaryType == Place.ComponentType.PREMISE.value ->
                        address.line2 = component.longName

                    primaryType == Place.ComponentType.LOCALITY.value ||
                        primaryType == Place.ComponentType.SUBLOCALITY.value ||
                        primaryType == Place.ComponentType.POSTAL_TOWN.value ->
                        address.city = component.longName

                    primaryType == Place.ComponentType.ADMINISTRATIVE_AREA_LEVEL_1.value ->
                        address.state = component.shortName

                    // A level 3 area serves as city only when no earlier component already set
                    // one.
                    primaryType == Place.ComponentType.ADMINISTRATIVE_AREA_LEVEL_3.value -> {
                        if (address.city == null) {
                            address.city = component.longName
                        }
                    }

                    primaryType == Place.ComponentType.ADMINISTRATIVE_AREA_LEVEL_2.value -> {
                        // While neither state nor district exists, level 2 becomes the district;
                        // otherwise it overwrites state with its short name. Example: level 1
                        // listed before level 2 leaves state as the level 2 short name.
                        if (address.state == null && address.district == null) {
                            address.district = component.longName
                        } else {
                            address.state = component.shortName
                        }
                    }

                    primaryType == Place.ComponentType.NEIGHBORHOOD.value -> {
                        // Neighborhood is a city fallback; when a city already exists it becomes
                        // the district, replacing any earlier one.
                        if (address.city == null) {
                            address.city = component.longName
                        } else {
                            address.district = component.longName
                        }
                    }

                    primaryType == Place.ComponentType.POSTAL_CODE.value ->
                        address.postalCode = component.longName

                    primaryType == Place.ComponentType.COUNTRY.value ->
                        address.country = component.shortName

                    primaryType == Place.ComponentType.SUBLOCALITY_LEVEL_1.value -> {
                        // Level 1 sublocality goes to district while no city is known and replaces
                        // the city once one exists.
                        if (address.city == null) {
                            address.district = component.longName
                        } else {
                            address.city = component.longName
                        }
                    }

                    primaryType == Place.ComponentType.SUBLOCALITY_LEVEL_2.value ->
                        addressLine1.sublocality2 = component.longName

                    primaryType == Place.ComponentType.SUBLOCALITY_LEVEL_3.value ->
                        addressLine1.sublocality3 = component.longName

                    primaryType == Place.ComponentType.SUBLOCALITY_LEVEL_4.value ->
                        addressLine1.sublocality4 = component.longName
                }
                index++
            }
        }

        address.line1 = formatAddressLines(context, addressLine1, address)
        val mappedAddress = applyCountryRules(address, place)
        return Address.Builder()
            .setLine1(mappedAddress.line1)
            .setLine2(mappedAddress.line2)
            .setCity(mappedAddress.city)
            .setState(mappedAddress.state)
            .setCountry(mappedAddress.country)
            .setPostalCode(mappedAddress.postalCode)
            .build()
    }
}
