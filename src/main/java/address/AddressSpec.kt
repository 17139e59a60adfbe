/*
 * Implemented per country; callers render the fields in list order.
 */
package address

/**
 * The address form of one country: its fields in the order they are shown.
 */
internal interface AddressSpec {
    val fields: List<AddressField>
}
