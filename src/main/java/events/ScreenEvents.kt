package events

/**
 * The screen events GallazaDependencies hands out; nothing calls a member of it yet.
 */
interface ScreenEvents
