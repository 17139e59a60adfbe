/*
 * Implements SamConversionResolver, holding an Iterable of resolvers and a CacheStore, created by
 * the given StorageManager, that maps ClassDescriptor keys to SimpleType values.
 */
package app.sam.resolution

import storage.CacheStore
import storage.StorageManager
import kotlin.reflect.jvm.internal.impl.types.SimpleType
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.sam.SamConversionResolver

/**
 * The resolvers are typed as Any, so elements of any kind are accepted.
 */
class SamWithReceiverResolverStore(
    storageManager: StorageManager,
    private val samWithReceiverResolvers: Iterable<Any>
) : SamConversionResolver {
    /**
     * One SimpleType per ClassDescriptor key, held in a store from storageManager.
     */
    private val resolverCache: CacheStore<ClassDescriptor, SimpleType> = storageManager.createCacheStore()
}
