package app.liveness.models

/**
 * The liveness license the SDK initializes the face scanner with.
 */
data class LivelinessLicense(val licenseKey: String)
