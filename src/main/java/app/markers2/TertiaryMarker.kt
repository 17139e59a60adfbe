package app.markers2

/**
 * Deepest marker here: it satisfies ExtendedMarker, SecondaryMarker and BaseMarker checks.
 */
interface TertiaryMarker: ExtendedMarker
