package app.country

import android.content.Context
import app.ids.DrawableRes
import com.gallaza.gallazaSdk.countriesselection.ui.model.CountryEnum
import country.Country

object CountryItemFactory {

    /**
     * Builds a Country from the enum. The flag drawable name comes from the lowercased A2 code, so
     * "DE" looks up "gallaza_ic_documents_issuing_country_selection_flag_v2_de".
     */
    fun createCountryItem(applicationContext: Context?, countryEnum: CountryEnum): Country {
        val name = countryEnum.countryName
        val a2 = countryEnum.countryCodeA2
        val a3 = countryEnum.countryCodeA3
        // Falls back to the default flag when no context (or resources) is available
        val res = a2.lowercase().let { lower ->
            applicationContext?.resources
                ?.getIdentifier(
                    "gallaza_ic_documents_issuing_country_selection_flag_v2_$lower",
                    "drawable",
                    applicationContext.packageName
                ) ?: DrawableRes.defaultCountryFlag
        }

        return Country(
            name = name,
            countryISO = a2,
            mCountryISO3 = a3,

            resId = res
        )
    }
}
