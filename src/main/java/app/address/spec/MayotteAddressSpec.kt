/*
 * Describes the address form for country code YT as five fields in a fixed order: the first
 * address line, postal code and locality are required, while the second line and sorting code are
 * optional. Postal code, locality and sorting code each carry a FieldRule naming a
 * predefined-values rule type (Postal, City, Cedex). The two address lines have no rule.
 */
package app.address.spec

import address.AddressField
import address.AddressSpec
import address.FieldRule
import address.FieldType
import address.RuleType

internal object MayotteAddressSpec : AddressSpec {
    /**
     * This has no override modifier, so it is a plain property of this object and not a member
     * taken from AddressSpec.
     */
    val countryCode: String = "YT"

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
