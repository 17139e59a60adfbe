package analytics

/**
 * Built once by GallazaDependencies as its event queue; nothing reads a member of it yet.
 */
class EventQueue
