/*
 * Each read of value repeats the class lookup; nothing is cached.
 */
package zoomcheck

/**
 * Looks up the FaceTec SDK's entry class by name: reading value throws ClassNotFoundException when
 * the host app doesn't bundle that library.
 */
object ZoomCheckProbe {
    val value: Class<*>
        get() = Class.forName("com.facetec.sdk.FaceTecSDK")
}
