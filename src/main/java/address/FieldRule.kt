package address

/**
 * How a field's value is entered: whether it is numeric, and the kind of values it is named by.
 */
internal data class FieldRule(
    val isNumeric: Boolean,
    val predefinedValuesRuleType: RuleType,
)
