package app.sam.resolution

import storage.CacheStore
import storage.StorageManager
import ah.SamType
import jg.SamInterface

class SamWithReceiverResolverStore(
    storageManager: StorageManager,
    private val samWithReceiverResolvers: Iterable<Any>
) : SamResolver {
    /**
     * One SamType per SamInterface key, held in a store from storageManager.
     */
    private val resolverCache: CacheStore<SamInterface, SamType> = storageManager.createCacheStore()
}
