package app.markers2

interface MarkerChain : BaseMarker {

    /**
     * Inner extends BaseMarker on its own, so an Inner is not a MarkerChain.
     */
    interface Inner : BaseMarker
}
