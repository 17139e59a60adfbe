package net.talriria.android.idlive.face.camera.detection.helpers

import java.lang.ref.WeakReference
import java.util.concurrent.ThreadPoolExecutor

/**
 * This is a ready-made single-threaded [ThreadPoolExecutor] supplied with a predicate via [isExecutable] constructor
 * argument that represents the conditions when a newly submitted [Runnable] should be queue executed instead of being
 * dropped. This particular implementation is based on validation that none of the [weakReference]s was gc'ed.
 *
 */
internal inline fun newAntiMemoryLeakSingleThreadExecutor(
    vararg weakReference: WeakReference<Any>,
): ThreadPoolExecutor {

    // Every reference must still hold its object. With no references passed, all() is true and
    // every command is accepted.
    return ConditionalSingleThreadExecutor { weakReference.all { it.get() != null } }
}

/**
 * This is a ready-made single-threaded [ThreadPoolExecutor] supplied with a predicate via [isExecutable] constructor
 * argument that represents the conditions when a newly submitted [Runnable] should be queue executed instead of being
 * dropped. This particular implementation is based on validation that [T] was not gc'ed.
 *
 */
internal inline fun <T> newAntiMemoryLeakSingleThreadExecutor(
    weakReference: WeakReference<T>,
    noinline isExecutable: (ThreadPoolExecutor) -> Boolean = { true },
): ThreadPoolExecutor {

    // The referent is checked first, so the extra predicate is not evaluated once it has been
    // collected. By default, commands are accepted while the referent is alive.
    return ConditionalSingleThreadExecutor { weakReference.get() != null && isExecutable(it) }
}

/**
 * This is a ready-made single-threaded [ThreadPoolExecutor] supplied with a predicate via [isExecutable] constructor
 * argument that represents the conditions when a newly submitted [Runnable] should be queue executed instead of being
 * dropped. This particular implementation is based on validation that only one task is executed.
 *
 */
internal inline fun newSingleTaskExecutor(): ThreadPoolExecutor {

    // A command is accepted only while no thread is running a task; commands submitted during a
    // run are dropped.
    return ConditionalSingleThreadExecutor { executor -> executor.activeCount == 0 }
}
