/*
 * Marker interface with no members, typed by a non-null key K and a covariant non-null value V.
 */
package storage

interface CacheStore<K : Any, out V : Any>
