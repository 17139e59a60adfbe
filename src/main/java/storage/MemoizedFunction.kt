package storage

/**
 * A function that is memoized, meaning its results are cached based on the input parameters.
 *
 * @param P The type of the input parameter for the memoized function.
 * @param R The type of the result of the memoized function.
 */
interface MemoizedFunction<P, R> : (P) -> R
