package state

/**
 * State that belongs to the activity running the flow rather than to the session.
 */
interface ActivityStateHolder
