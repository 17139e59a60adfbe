/*
 * Gives camera-flow fragments a shared base that wires up view models, tracks camera permission
 * and decodes picked images. onCreate takes the main view model and logging handler from the host
 * DIProvidingBaseActivity. onViewCreated then builds the permission checker, takes the cropping
 * view model from the same activity and creates a session view model scoped to the fragment. The
 * permission flag is refreshed at view creation and again on every resume. Members that touch
 * permissionsDelegateUtil or the view models set in onViewCreated can only be used after that
 * callback.
 */
package gallaza.camera

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import Si.FreemiumLogoSupportFragment
import app.camera.permission.CameraPermissionChecker
import app.camera.session.CameraSessionViewModel
import app.cropping2.CameraCroppingViewModel
import events.Event
import app.gallaza.viewmodel.GallazaMainViewModel
import documenttype.Step2
import com.gallaza.gallazaSdk.core.presentation.view.DIProvidingBaseActivity
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import gallaza.sdkcore.R
import java.io.IOException

open class GallazaBaseFragment : FreemiumLogoSupportFragment() {

    internal lateinit var cameraCroppingViewModel: CameraCroppingViewModel
    protected lateinit var gallazaMainViewModel: GallazaMainViewModel
    protected lateinit var cameraSessionViewModel: CameraSessionViewModel

    protected lateinit var currentStep: Step2

    protected var loggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase? = null

    internal lateinit var permissionsDelegateUtil: CameraPermissionChecker

    /**
     * Holds the checker's answer as of the last onViewCreated or onResume, and only this class can
     * change it.
     */
    var isPermissionsGranted: Boolean = false
        private set

    private var dialog: AlertDialog? = null

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    protected val mainHandler = Handler(Looper.getMainLooper())

    private fun refreshPermissionsGranted() {
        isPermissionsGranted = permissionsDelegateUtil.hasCameraPermission()
    }

    /**
     * Clears the checker's attempt count, then hands a one-shot Event(true) to the main view
     * model's openCameraPermission holder.
     */
    protected fun onPermissionsGranted() {
        permissionsDelegateUtil.resetAttempts()
        gallazaMainViewModel.openCameraPermission().value = Event(true)
    }

    protected fun showPermissionDeniedDialog() {
        dialog = AlertDialog.Builder(requireActivity(), R.style.AlertDialogStyle).apply {
            setTitle(resources.getString(R.string.device_authentication_title_permissions))
            setMessage(resources.getString(R.string.device_authentication_title_camera))
            setPositiveButton(R.string.settings_fragment_device_authentication_dialog_ok) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
        }.create()

        // AlertDialog.getButton returns null until the dialog has been shown, so the button tint
        // is applied after show().
        dialog?.show()
        dialog?.setCancelable(false)
        val positiveButton = dialog?.getButton(DialogInterface.BUTTON_POSITIVE)
        positiveButton?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.alertDialogButtonColor))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        super.onCreate(savedInstanceState)
        // The cast throws if the host activity is not a DIProvidingBaseActivity.
        val diActivity = (activity as DIProvidingBaseActivity)
        gallazaMainViewModel = diActivity.mainViewModel
        loggingHandlerUseCase = gallazaMainViewModel.internalLoggingHandler
    }

    override fun onResume() {
        super.onResume()
        refreshPermissionsGranted()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        permissionsDelegateUtil = CameraPermissionChecker(this)
        val diActivity = (activity as DIProvidingBaseActivity)
        cameraCroppingViewModel = diActivity.documentViewModel
        // Unlike the two view models taken from the activity, this one belongs to the fragment.
        cameraSessionViewModel = ViewModelProvider(this).get(CameraSessionViewModel::class.java)

        refreshPermissionsGranted()
    }

    /**
     * Below API 28 this uses the deprecated MediaStore call, because ImageDecoder needs API 28.
     * Either path can throw IOException when the URI cannot be read.
     */
    @Throws(IOException::class)
    protected fun decodeSelectedBitmap(selectedPhotoUri: Uri): Bitmap =
            if (Build.VERSION.SDK_INT < 28) {
                @Suppress("DEPRECATION")
                MediaStore.Images.Media.getBitmap(this.requireContext().contentResolver, selectedPhotoUri)
            } else {
                val source = ImageDecoder.createSource(this.requireContext().contentResolver, selectedPhotoUri)
                ImageDecoder.decodeBitmap(source)
            }
}
