/*
 * Decides where to go after document selection, using the session's issuing-country skip setting,
 * its country list and partner flags. The partner flags are checked only when skipping is on and
 * selectSingle yields a Predefined country. They are checked in order: provider selection first,
 * then the questionnaire, and otherwise the SDK closes.
 */
package identification.navigation

import app.session.SdkSessionState
import country.IssuingCountryState.Initial
import country.IssuingCountryState.Predefined
import com.gallaza.gallazaSdk.api.models.IssuingCountrySkippedEnum
import com.gallaza.gallazaSdk.navigation.domain.models.NavigationFromDocumentSelectionEnum
import com.gallaza.gallazaSdk.navigation.domain.models.NavigationFromDocumentSelectionEnum.CloseSDK
import com.gallaza.gallazaSdk.navigation.domain.models.NavigationFromDocumentSelectionEnum.NavigateToCountrySelection
import com.gallaza.gallazaSdk.navigation.domain.models.NavigationFromDocumentSelectionEnum.NavigateToProviderSelection
import com.gallaza.gallazaSdk.navigation.domain.models.NavigationFromDocumentSelectionEnum.NavigateToQuestionnaire
import network.selection.selectSingle

internal class DocumentSelectionNavigator(private val identificationUserDetailsService: SdkSessionState) {

    fun navigate(): NavigationFromDocumentSelectionEnum {
        return when (identificationUserDetailsService.getSkippedIssuingCountry()) {

            IssuingCountrySkippedEnum.IssuingCountrySkipped -> {
                when (identificationUserDetailsService.countryList.selectSingle()) {
                    // An Initial country state sends the user back to country selection, the same
                    // result as when skipping is off.
                    Initial -> NavigateToCountrySelection
                    is Predefined -> {
                        // Branch order matters. When both providerSelectionRequired and
                        // isQuestionnaireRequired are true, provider selection wins and the
                        // questionnaire is not reached from here.
                        when {
                            identificationUserDetailsService.partnerInfo.providerSelectionRequired -> {
                                NavigateToProviderSelection
                            }

                            identificationUserDetailsService.partnerInfo.isQuestionnaireRequired -> {
                                NavigateToQuestionnaire
                            }

                            else -> CloseSDK
                        }
                    }
                }
            }

            IssuingCountrySkippedEnum.IssuingCountryNotSkipped -> NavigateToCountrySelection
        }
    }
}
