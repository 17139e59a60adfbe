package timers

/**
 * Built once by GallazaDependencies as its timeout handler; nothing reads a member of it yet.
 */
class TimeoutHandler
