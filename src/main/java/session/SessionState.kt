package session

/**
 * State of the running session as the view model keeps it.
 */
class SessionState
