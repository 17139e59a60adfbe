/*
 * Contract that takes a country ISO string and passes a string result to a callback.
 */
package app.flow

interface CountryIsoRequester {

    fun requestCountryIso(countryISO: String, result: (String) -> Unit)
}
