package storage

/**
 * A cache that holds values for keys of type `K`,
 * where each value is computed on demand by the given compute function.
 *
 * @param K the key type
 * @param V the value type
 */
interface MemoCache<K : Any, V> {

    /**
     * Returns the value for the specified [key], using [compute] to calculate it when needed.
     *
     * @param key The key for which the value should be returned.
     * @param compute The computation that will be used to calculate the value.
     */
    fun getOrCompute(key: K, compute: () -> V): V

}
