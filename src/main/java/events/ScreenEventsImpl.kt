package events

/**
 * The screen events GallazaDependencies builds.
 */
class ScreenEventsImpl : ScreenEvents
