/*
 * Maps every CountryEnum value, in declaration order, through CountryItemFactory with the given
 * context, so the list needs no network call and its length is always that of CountryEnum.
 */
package country

import android.content.Context
import app.country.CountryItemFactory
import com.gallaza.gallazaSdk.countriesselection.ui.model.CountryEnum

/**
 * Every country the SDK knows, without asking the backend (the questionnaire's country answers
 * choose from these).
 */
class GetLocalCountryListUseCase(private val context: Context) {
    fun getCountries(): List<Country> = CountryEnum.values().map { CountryItemFactory.createCountryItem(context, it) }
}
