/*
 * Picks the screen that follows when the issuing-country step may be skipped, reading the skip
 * setting, the country list and partner flags from the session state. Country selection is shown
 * unless skipping is on and selectSingle yields a Predefined country. In that case the partner's
 * isShowDocumentSelection flag decides between document selection and going straight to camera
 * analysis.
 */
package identification.navigation

import app.session.SdkSessionState
import country.IssuingCountryState.Initial
import country.IssuingCountryState.Predefined
import com.gallaza.gallazaSdk.api.models.IssuingCountrySkippedEnum
import com.gallaza.gallazaSdk.navigation.domain.models.CountrySkippingNavigationEnum
import com.gallaza.gallazaSdk.navigation.domain.models.CountrySkippingNavigationEnum.NavigateToCameraForAnalyzation
import com.gallaza.gallazaSdk.navigation.domain.models.CountrySkippingNavigationEnum.NavigateToCountrySelection
import com.gallaza.gallazaSdk.navigation.domain.models.CountrySkippingNavigationEnum.NavigateToDocumentSelection
import network.selection.selectSingle

internal class CountrySkippingNavigator(private val identificationUserDetailsService: SdkSessionState) {

    fun navigate(): CountrySkippingNavigationEnum {
        return when (identificationUserDetailsService.getSkippedIssuingCountry()) {

            IssuingCountrySkippedEnum.IssuingCountrySkipped -> {
                // The state selectSingle returns for the country list decides the route. Initial
                // still sends the user to pick a country, even with skipping on.
                when (identificationUserDetailsService.countryList.selectSingle()) {
                    Initial -> NavigateToCountrySelection
                    is Predefined -> {
                        when {
                            identificationUserDetailsService.partnerInfo.isShowDocumentSelection -> {
                                NavigateToDocumentSelection
                            }

                            else -> NavigateToCameraForAnalyzation
                        }
                    }
                }
            }

            // With skipping off, the user always goes to country selection, whatever the country
            // list or partner flags hold.
            IssuingCountrySkippedEnum.IssuingCountryNotSkipped -> NavigateToCountrySelection
        }
    }
}
