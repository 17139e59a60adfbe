package storage

/**
 * A lazily computed value that can report whether it has already been computed.
 */
interface ValueLazy<out T> : () -> T {
    /**
     * Reports whether invoke() has already produced the value.
     */
    val isComputed: Boolean
}
