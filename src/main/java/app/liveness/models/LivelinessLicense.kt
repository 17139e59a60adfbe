package app.liveness.models

/**
 * The liveness engine's licence as the engine reads it: the key text it is initialized with.
 */
class LivelinessLicense(val licenseKey: String)
