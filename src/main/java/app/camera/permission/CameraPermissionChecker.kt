/*
 * Decides whether the camera permission is granted, should be requested again, or counts as
 * denied, and limits re-requests to three. Each requestCameraPermission call spends one attempt,
 * checkPermission reads the remaining count, and resetAttempts restores it.
 */
package app.camera.permission

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.activity.result.ActivityResultLauncher
import permissions.PermissionResult

internal class CameraPermissionChecker(private val fragment: Fragment) {

    /**
     * Starts at 3 and only goes down through requestCameraPermission. Only resetAttempts sets it
     * back to 3.
     */
    private var remainingAttempts = 3

    /**
     * Returns Granted when the caller says the permission is granted, and Request only when the
     * rationale should be shown and attempts remain; every other case is Denied. For example,
     * after three requests remainingAttempts is 0, so a rationale case gives Denied.
     */
    fun checkPermission(isPermissionGranted: Boolean): PermissionResult {
        return when {
            isPermissionGranted -> PermissionResult.Granted
            fragment.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) -> {
                if (remainingAttempts > 0) PermissionResult.Request else PermissionResult.Denied
            }

            else -> PermissionResult.Denied
        }
    }

    fun requestCameraPermission(requestMultiplePermissions: ActivityResultLauncher<String>) {
        // The attempt is spent before launching, whatever the user answers. More than three calls
        // drive the count below zero, which checkPermission still reads as no attempts left.
        remainingAttempts--
        requestMultiplePermissions.launch(Manifest.permission.CAMERA)
    }

    /**
     * The && chain short-circuits, so requireContext is reached only when the fragment is added
     * and has a view. A detached fragment gives false instead of reaching that call.
     */
    fun hasCameraPermission(): Boolean {
        return fragment.isAdded && fragment.view != null &&
                ContextCompat.checkSelfPermission(
                    fragment.requireContext(),
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
    }

    fun resetAttempts() {
        remainingAttempts = 3
    }

}
