/*
 * Single-method action interface; being a fun interface, it accepts a lambda.
 */
package app.gallaza.flow

fun interface ExecutableAction {
    fun execute()
}
