// Stand-in for Smart Engines' ID engine (com.smartengines.id): the engine is native code
// (libjniidengine) that isn't on this machine, so creating one fails with UnsatisfiedLinkError, as
// on a device without it.
package com.smartengines.id

import com.smartengines.common.Image

class IdEngine private constructor() {
    /**
     * Never reached, as Create always throws.
     */
    fun SpawnSession(signature: String, mode: String, documentMask: String): IdSession = IdSession()

    companion object {
        @JvmStatic
        fun Create(bundlePath: String): IdEngine =
            throw UnsatisfiedLinkError("no jniidengine in java.library.path ($bundlePath not loaded)")
    }
}
