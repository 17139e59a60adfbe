package app.util.collection

import kotlin.jvm.internal.markers.KMappedMarker

/**
 * base class for creating collections.
 */
abstract class ObjectCollection : Collection<Any>, KMappedMarker
