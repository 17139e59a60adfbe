/*
 * Parcelable result of whether networks are eligible; only the eligible case carries the preferred
 * countries, and create picks the case from a boolean.
 */
package network.eligibility

import android.os.Parcelable
import country.Country
import kotlinx.parcelize.Parcelize

sealed interface NetworkEligibility : Parcelable {

    @Parcelize
    object Ineligible : NetworkEligibility

    @Parcelize
    data class Eligible(val preferredNetworks: List<Country>) : NetworkEligibility

    companion object {

        /**
         * For example, create(false, someList) returns Ineligible and discards someList.
         */
        fun create(isEligible: Boolean, preferredNetworks: List<Country>): NetworkEligibility = when {
            isEligible -> Eligible(preferredNetworks)
            !isEligible -> Ineligible
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
