package network.selection

import issuing.IssuingCountry
import country.IssuingCountryState

/**
 * Only a list of exactly one country becomes Predefined; empty or longer lists give Initial.
 */
internal fun List<IssuingCountry>.selectSingle(): IssuingCountryState {
    return if (size == 1) {
        IssuingCountryState.Predefined(country = single())
    } else {
        IssuingCountryState.Initial
    }
}
