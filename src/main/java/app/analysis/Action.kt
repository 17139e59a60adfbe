/*
 * One operation with no arguments or result; lambdas can implement it.
 */
package app.analysis

fun interface Action {
    fun execute()
}
