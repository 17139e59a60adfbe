/*
 * Contract for a use case run by one call with no arguments and no result.
 */
package app.verification

interface ExecutableUseCase {
    fun execute()
}
