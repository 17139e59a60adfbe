/*
 * One operation with no arguments or result; lambdas can implement it.
 */
package app.analysis

fun interface Command {
    fun execute()
}
