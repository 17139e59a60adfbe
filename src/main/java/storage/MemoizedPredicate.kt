package storage

/**
 * A memoized function that can also tell whether its result for a given input was already computed.
 *
 * @param P The type of the input parameter.
 * @param R The type of the result.
 */
interface MemoizedPredicate<P, R> : (P) -> R {
    /**
     * Reports whether the result for key has already been computed.
     */
    fun isComputed(key: P): Boolean
}
