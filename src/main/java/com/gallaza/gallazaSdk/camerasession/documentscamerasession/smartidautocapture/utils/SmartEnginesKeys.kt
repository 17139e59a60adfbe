/*
 * Loads native-lib when the object is first accessed; apiKey() is implemented in native code
 * through JNI.
 */
package com.gallaza.gallazaSdk.camerasession.documentscamerasession.smartidautocapture.utils

object SmartEnginesKeys {
    init {
        System.loadLibrary("native-lib")
    }

    external fun apiKey(): String
}
