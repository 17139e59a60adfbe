package session

/**
 * The session's choices that outlive a single screen.
 */
class SessionPreferences
