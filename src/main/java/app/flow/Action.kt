package app.flow

/**
 * A single step run through execute, taking no arguments and returning nothing.
 */
internal interface Action {
    fun execute()
}
