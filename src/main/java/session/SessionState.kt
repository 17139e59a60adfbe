package session

/**
 * The main view model makes one (sessionState); nothing reads a member of it yet.
 */
class SessionState
