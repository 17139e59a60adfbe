/*
 * Sealed, so a when over Value and Empty needs no else branch.
 */
package app.result

/**
 * A result that may not be there yet: Empty while it is being made, then its Value.
 */
sealed class ResultWrapper<out T> {
    class Value<out T>(val value: T) : ResultWrapper<T>()

    class Empty<out T> : ResultWrapper<T>()
}
