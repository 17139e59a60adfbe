package app.markers2

/**
 * Declares no members and only places implementors under BaseMarker.
 */
interface SecondaryMarker: BaseMarker
