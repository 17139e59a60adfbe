package app.markers2

import kotlin.jvm.internal.markers.KMappedMarker

/**
 * Declares no members and only places implementors under KMappedMarker.
 */
interface SecondaryMarker: KMappedMarker
