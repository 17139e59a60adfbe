package app.markers2

import kotlin.jvm.internal.markers.KMappedMarker

interface MarkerChain : KMappedMarker {

    /**
     * Inner extends KMappedMarker on its own, so an Inner is not a MarkerChain.
     */
    interface Inner : KMappedMarker
}
