package app.questionnaire.ui

import country.Country

/**
 * Stores the picked country's ISO code, closes the picker and shows the selection.
 */
internal class CountrySelectionListener(private val holder: QuestionnaireSectionAdapter.CountryViewHolder) : Function1<Country, Unit> {
    override operator fun invoke(country: Country) {
        holder.selectedIso = country.countryISO
        // When countryPicker is null only the dismissal is skipped; the selection still applies.
        holder.countryPicker?.dismiss()

        holder.setCountry(holder.selectedIso)
    }
}
