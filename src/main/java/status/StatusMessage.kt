package status

/**
 * The type of the main view model's statusMessage; nothing posts one yet.
 */
class StatusMessage
