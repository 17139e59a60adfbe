/*
 * Models the issuing-country selection as either the single Initial object, meaning nothing is
 * chosen, or a Predefined value wrapping one chosen Country.
 */
package country

sealed class IssuingCountryState {
    class Predefined(val country: Country) : IssuingCountryState() {


        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is Predefined) {
                return false
            }

            // Country does not override equals, so two Predefined values match only when they hold
            // the same Country instance.
            if (this.country != other.country) return false

            return true
        }

        override fun hashCode(): Int {
            return this.country.hashCode()
        }

        override fun toString(): String {
            return "IssuingCountryPredefined(country=" + this.country + ")"
        }
    }

    object Initial : IssuingCountryState()
}
