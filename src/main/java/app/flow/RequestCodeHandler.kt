/*
 * Declares one callback that receives an integer request code and returns nothing.
 */
package app.flow

interface RequestCodeHandler {
    fun handleRequest(requestCode: Int)
}
