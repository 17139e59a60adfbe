package app.markers2

/**
 * Adds nothing to SecondaryMarker, so every ExtendedMarker is also a KMappedMarker.
 */
interface ExtendedMarker: SecondaryMarker
