package session

/**
 * Watches the running session for the screens.
 */
class SessionObserver
