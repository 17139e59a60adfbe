package app.util.collection

import app.markers2.BaseMarker

/**
 * base class for creating collections.
 */
abstract class ObjectCollection : Collection<Any>, BaseMarker
