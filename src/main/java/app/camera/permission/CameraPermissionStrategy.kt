/*
 * Each camera screen supplies its own action to run after the grant.
 */
package app.camera.permission

/**
 * What a camera screen does once the camera permission is granted.
 */
internal interface CameraPermissionStrategy {
    fun onPermissionGranted()
}
