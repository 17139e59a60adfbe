package app.markers2

/**
 * Deepest marker here: it satisfies ExtendedMarker, SecondaryMarker and KMappedMarker checks.
 */
interface TertiaryMarker: ExtendedMarker
