/*
 * A single method that is asked each time the value is needed.
 */
package metadata.versioning

/**
 * Supplies one boolean on demand; TrueProvider always answers true.
 */
interface BooleanProvider {
    fun provide(): Boolean
}
