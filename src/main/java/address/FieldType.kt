/*
 * Names the part of an address that an AddressField holds.
 */
package address

internal enum class FieldType {
    AddressLine1,
    AddressLine2,
    PostalCode,
    Locality,
    SortingCode,
}
