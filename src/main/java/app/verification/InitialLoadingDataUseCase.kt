/*
 * Loads the data needed before the flow starts: partner info first, then the country list,
 * combined into one InitialLoadingState. The country request begins only after partner info
 * succeeds, and a failure of either request fails the returned Single. The result holds document
 * steps built from partner info, country items matched by country code, and partner info mapped by
 * PartnerInfoMapper.
 */
package app.verification

import loading.InitialLoadingState
import documenttype.FlowState
import android.app.Application
import app.country.CountryItemFactory
import H9.DrawableRes
import app.sdk.mapping.DocumentStepListBuilder
import app.sdk.mapping.PartnerInfoMapper
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.countriesselection.ui.model.CountryEnum
import com.gallaza.gallazaSdk.idenfycore.networking.models.responseBodies.PartnerInfoDTO
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import country.Country
import d.GetCountriesListUseCase
import io.reactivex.rxjava3.core.Single

class InitialLoadingDataUseCase(
    private val application: Application,
    private val getCountriesListUseCase: GetCountriesListUseCase,
    private val getPartnerInfoUseCase: GetPartnerInfoUseCase,
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase
) {

    fun loadInitialData(): Single<InitialLoadingState> {
        return getPartnerInfoUseCase.getPartnerInfo2()
            .flatMap { partnerInfo ->
                gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "finished - partner/info")
                // Runs inside flatMap so partner info stays in scope; the Pair carries both
                // results into the next map.
                getCountriesListUseCase.execute()

                    .map { countries ->
                        gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "finished - identification/list/country")
                        Pair(partnerInfo, countries)
                    }
            }
            .map { (partnerInfo, countries) ->
                gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "finished - initiaLoadingData")

                // Starts from an empty list with the last flag fixed to false, so only the
                // partner's nfc_required value changes the steps, and a null value counts as
                // false.
                val documentSteps = DocumentStepListBuilder.buildDocumentSteps(
                    emptyList(),
                    partnerInfo.nfc_required ?: false,
                    false
                )
                // Each server code is matched against countryCodeA2, and the output keeps one item
                // per input country in the same order. For example, three codes with one unknown
                // give three items, one of them the placeholder.
                val countryDTOS = countries.map { countryDTO ->
                    CountryEnum.values().find { it.countryCodeA2 == countryDTO.code }?.let { countryEnum ->
                        CountryItemFactory.createCountryItem(application, countryEnum)
                    } ?: run {
                        // Country code not known to the SDK: log it and use an empty item
                        gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.ERROREVENT.tag, "newCountry ${countryDTO.code}")
                        Country("", "", "", DrawableRes.placeholder)
                    }
                }


                buildInitialData(
                    documentSteps,
                    countryDTOS,
                    partnerInfo
                )
            }
    }

    /**
     * Wraps the prepared parts into the state object; partner info is converted here, and the two
     * lists pass through unchanged.
     */
    private fun buildInitialData(
        documentTypes: List<FlowState>,
        countries: List<Country>,
        partnerInfo: PartnerInfoDTO
    ): InitialLoadingState {
        return InitialLoadingState(
            documentTypesList = documentTypes,
            partnerInfo = PartnerInfoMapper.toPartnerInfo(partnerInfo),
            countryItems = countries
        )
    }
}
