package initialloading

/**
 * Holds what the session start loaded, for the parts that need it after the first screen.
 */
class InitialLoadingStore
