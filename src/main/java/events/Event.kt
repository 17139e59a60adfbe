/*
 * The first call to getContentIfNotHandled sets hasBeenHandled, so only one caller ever gets the
 * content through it; hasBeenHandled can be read from outside but set only inside.
 */
package events

/**
 * A value posted through LiveData that is to be acted on once: [EventObserver] hands it on the
 * first time only, so an observer that attaches again (after a configuration change) does not
 * repeat the action. [peekContent] reads it without using it up.
 */
open class Event<out T>(private val content: T) {
    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? {
        if (hasBeenHandled) return null
        hasBeenHandled = true
        return content
    }

    fun peekContent(): T = content
}
