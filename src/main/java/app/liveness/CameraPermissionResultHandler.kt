package app.liveness

import android.Manifest
import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.flow.ZoomSessionResultHandler
import app.zoom.ZoomIdCheckUseCaseProvider
import com.facetec.sdk.FaceTecSessionResult
import com.facetec.sdk.FaceTecSessionStatus
import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.ZoomIdCheckInitializationParentVC

/**
 * Only a camera-denied result whose permission is now granted restarts the check. Every other
 * result, including denied with permission still missing, goes to the alert handler.
 */
class CameraPermissionResultHandler(
    private val activity: AppCompatActivity,
    private val showFaceTecAlertUseCase: ZoomSessionResultHandler,
    private val zoomIdCheckUseCaseProvider: ZoomIdCheckUseCaseProvider
) : ZoomResultHandler {
    override fun handleResult(
        zoomSessionResult: FaceTecSessionResult,
        zoomIdCheckInitializationParentVC: ZoomIdCheckInitializationParentVC
    ) {
        // The session reported a denied camera, but the permission is granted now: start the check again
        if (zoomSessionResult.status == FaceTecSessionStatus.CAMERA_PERMISSION_DENIED &&
            ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) {
            zoomIdCheckUseCaseProvider.zoomIdCheckController.startZoomIdCheck(zoomIdCheckInitializationParentVC)
            // Return so a restarted session never also reaches the alert handler.
            return
        }

        showFaceTecAlertUseCase.handleResult(zoomSessionResult, zoomIdCheckInitializationParentVC)
    }
}
