package storage

interface StorageManager {

    // Lazy-related functions
    fun <T : Any> createLazy(computable: () -> T): Lazy<T>
    fun <T : Any> createLazyValue(computable: () -> T): ValueLazy<T>
    fun <T : Any> createLazyValueWithDefault(computable: () -> T, defaultValue: T): ValueLazy<T>
    fun <T : Any> createRecursionTolerantLazyValue(
        computable: () -> T,
        onRecursion: (isPostCompute: Boolean) -> T,
        postCompute: (T) -> Unit,
    ): ValueLazy<T>
    /**
     * Unlike the create functions, T may be nullable and the result is returned directly, not
     * wrapped.
     */
    fun <T : Any?> computeLazyValue(computable: () -> T): T

    // Memoization function that transforms a function into a memoized one
    fun <K, V : Any?> memoizedFunction(compute: (K) -> V): MemoizedFunction<K, V>
    fun <K, V : Any?> memoizedPredicate(compute: (K) -> V): MemoizedPredicate<K, V>

    // These functions create various store types
    fun <K : Any, V : Any> createCacheStore(): CacheStore<K, V>
    /**
     * Keys must be non-null and values may be null, while createCacheStore requires non-null
     * values.
     */
    fun <K : Any, V : Any?> createMemoCache(): MemoCache<K, V>
}
