/*
 * Predefines the issuing country only for a one-element list; empty or longer lists give Initial.
 */
package network.selection

import country.Country
import country.IssuingCountryState

internal fun List<Country>.selectSingle(): IssuingCountryState {
    return if (size == 1) {
        IssuingCountryState.Predefined(country = single())
    } else {
        IssuingCountryState.Initial
    }
}
