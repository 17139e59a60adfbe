/*
 * EventObserver wraps a callback so that LiveData delivers each Event's content at most once. The
 * observeEvent helpers attach one to a LiveData for a lifecycle owner; the extension form and the
 * top-level form do the same thing.
 */
package events

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/**
 * Calls [onEventUnhandledContent] with the content of each [Event] not handled yet, null content
 * included, and marks the event handled.
 */
class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(value: Event<T>) {
        if (!value.hasBeenHandled) {
            // The handled check comes first, so getContentIfNotHandled returns the content itself
            // here and the cast to T holds.
            onEventUnhandledContent(value.getContentIfNotHandled() as T)
        }
    }
}

fun <T> LiveData<Event<T>>.observeEvent(owner: LifecycleOwner, onEvent: (T) -> Unit) =
    observe(owner, EventObserver(onEvent))

@JvmName("observeEventOf")
fun <T> observeEvent(liveData: LiveData<Event<T>>, owner: LifecycleOwner, onEvent: (T) -> Unit) =
    liveData.observeEvent(owner, onEvent)

/**
 * Takes an already built EventObserver instead of a lambda and observes with it unchanged.
 */
fun <T> observeEvent(liveData: LiveData<Event<T>>, owner: LifecycleOwner, observer: EventObserver<T>) =
    liveData.observe(owner, observer)
