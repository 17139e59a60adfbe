package session

/**
 * GallazaDependencies hands it to the main view model; nothing reads a member of it yet.
 */
class SessionPreferences
