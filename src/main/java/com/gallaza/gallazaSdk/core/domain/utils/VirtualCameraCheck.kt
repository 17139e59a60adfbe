package com.gallaza.gallazaSdk.core.domain.utils

object VirtualCameraCheck {

    /**
     * Runs in native code; the init block loads native-lib on first access to the object, before
     * any call.
     */
    external fun isVirtualCamera(path: String): Int

    // Loads the native library that implements isVirtualCamera
    init {
        System.loadLibrary("native-lib")
    }

}
