/*
 * The kind of predefined values a FieldRule names a field by.
 */
package address

internal enum class RuleType {
    Postal,
    City,
    Cedex,
}
