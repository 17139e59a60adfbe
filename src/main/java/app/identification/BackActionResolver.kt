/*
 * Resolves the back action from session state, checking the issuing-country step before document
 * selection.
 */
package app.identification

import androidx.compose.runtime.internal.StabilityInferred
import com.gallaza.gallazaSdk.api.models.IssuingCountrySkippedEnum
import com.gallaza.gallazaSdk.garvelio.domain.models.HandleBackActionFromGarveLioEnum
import app.session.SdkSessionState

@StabilityInferred(parameters = 0)
class BackActionResolver(
    private var identificationUserDetailsService: SdkSessionState?
) : BackActionHandler {

    override fun execute(): HandleBackActionFromGarveLioEnum =
        when {
            // The branches are checked in order, so an unskipped issuing country wins even when
            // document selection is also skipped.
            identificationUserDetailsService?.getSkippedIssuingCountry() ==
                    IssuingCountrySkippedEnum.IssuingCountryNotSkipped -> {
                HandleBackActionFromGarveLioEnum.NavigateToCountrySelection
            }

            identificationUserDetailsService?.isDocumentSelectionSkipped() == true -> {
                HandleBackActionFromGarveLioEnum.NavigateToCameraSession
            }

            else -> {
                // A null session state fails both checks above, so it lands here.
                HandleBackActionFromGarveLioEnum.NavigateToDocumentSelection
            }
        }
}
