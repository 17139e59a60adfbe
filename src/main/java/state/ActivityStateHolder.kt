package state

/**
 * The main view model makes one (activityStateHolder); nothing reads a member of it yet.
 */
interface ActivityStateHolder
