/*
 * Describes the address form for country code BL. The field list matches the YT spec entry for
 * entry: the first address line, postal code and locality are required, and the second line and
 * sorting code are optional. Postal code, locality and sorting code point at the Postal, City and
 * Cedex predefined-value rule types, while the address lines carry no rule.
 */
package app.address.spec

import address.AddressField
import address.AddressSpec
import address.FieldRule
import address.FieldType
import address.RuleType

internal object SaintBarthelemyAddressSpec : AddressSpec {
    val countryCode: String = "BL"

    // Built anew on every access.
    override val fields: List<AddressField>
        get() =
            listOf(
                AddressField(
                    type = FieldType.AddressLine1,
                    required = true,
                    rule = null,
                ),
                AddressField(
                    type = FieldType.AddressLine2,
                    required = false,
                    rule = null,
                ),
                AddressField(
                    type = FieldType.PostalCode,
                    required = true,
                    rule = FieldRule(false, predefinedValuesRuleType = RuleType.Postal),
                ),
                AddressField(
                    type = FieldType.Locality,
                    required = true,
                    rule = FieldRule(false, predefinedValuesRuleType = RuleType.City),
                ),
                AddressField(
                    type = FieldType.SortingCode,
                    required = false,
                    rule = FieldRule(false, predefinedValuesRuleType = RuleType.Cedex),
                ),
            )
}
