/*
 * A single callback that receives the text to show.
 */
package messaging

/**
 * Shows a message that ends the current flow.
 */
interface MessageListener {
    fun showMessage(message: String)
}
