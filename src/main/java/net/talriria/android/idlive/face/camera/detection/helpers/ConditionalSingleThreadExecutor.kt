package net.talriria.android.idlive.face.camera.detection.helpers

import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * This is a.k.a. a single-threaded Executor supplied with a predicate via [isExecutable] constructor argument that
 * represents the conditions when a newly submitted [Runnable] should be queue executed instead of being dropped.
 * Use it when your [Runnable]s hold [WeakReference] to some object that can be gc'ed.
 *
 */
internal open class ConditionalSingleThreadExecutor(
    private val isExecutable: (ThreadPoolExecutor) -> Boolean,
) : ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingDeque()) {

    /**
     * A rejected command is dropped silently: no exception, it never runs. The predicate is
     * checked only at submission, not when a queued command starts. One core thread and an
     * unbounded queue run accepted commands one at a time in submission order.
     */
    override fun execute(command: Runnable) {
        if (isExecutable(this)) super.execute(command)
    }
}
