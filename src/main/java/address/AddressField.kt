package address

/**
 * One field of an address form; rule is null where the field takes free text.
 */
internal data class AddressField(
    val type: FieldType,
    val required: Boolean,
    val rule: FieldRule?,
)
