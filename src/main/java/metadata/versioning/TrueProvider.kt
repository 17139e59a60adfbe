/*
 * A BooleanProvider singleton whose provide() returns true on every call.
 */
package metadata.versioning

object TrueProvider : BooleanProvider {
    override fun provide(): Boolean = true
}
