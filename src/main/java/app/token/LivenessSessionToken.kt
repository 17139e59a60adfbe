package app.token

/**
 * The token a liveness session is opened with.
 */
class LivenessSessionToken(val token: String)
