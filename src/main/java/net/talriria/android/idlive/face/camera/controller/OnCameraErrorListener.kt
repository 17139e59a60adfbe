/*
 * Lambda-compatible callback that receives a camera error as an Exception.
 */
package net.talriria.android.idlive.face.camera.controller

fun interface OnCameraErrorListener {
    fun onCameraError(error: Exception)
}
