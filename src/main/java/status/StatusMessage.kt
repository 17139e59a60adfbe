package status

/**
 * A status the flow reports to its screens as a message.
 */
class StatusMessage
