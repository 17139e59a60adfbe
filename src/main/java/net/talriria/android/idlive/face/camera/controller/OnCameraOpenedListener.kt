/*
 * A single callback that a camera controller calls when the camera opens.
 */
package net.talriria.android.idlive.face.camera.controller

interface OnCameraOpenedListener {
    /**
     * Called on the main thread once the camera has reached the OPEN state.
     */
    fun onCameraOpened()
}
