package events

/**
 * Built once by GallazaDependencies as its event bus; nothing reads a member of it yet.
 */
class EventBus
