/*
 * Shows a camera-permission screen whose settings button either resumes the capture flow or, while
 * the permission is still missing, opens this app's system settings page. State comes from the
 * activity-scoped GallazaMainViewModel and a CameraPermissionChecker, both created in
 * onViewCreated, which runs before onResume and any click. Results reach the host through event
 * values on the view model and through the host activity's router and isLocked flag.
 */
package com.gallaza.gallazaSdk.camerapermission.presentation.views

import app.view.ViewUtils
import Si.FreemiumLogoSupportFragment
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.Keep
import androidx.lifecycle.ViewModelProvider
import app.camera.permission.CameraPermissionChecker
import app.ids.IdRes
import app.ids.LayoutRes
import app.gallaza.viewmodel.GallazaMainViewModel
import com.gallaza.gallazaSdk.core.presentation.view.DIProvidingBaseActivity
import com.gallaza.gallazaSdk.faceauthentication.view.FaceAuthenticationActivity
import com.gallaza.gallazaSdk.uicomponents.GallaZaButton
import events.Event

class CameraPermissionFragment : FreemiumLogoSupportFragment() {

    private lateinit var titleText: TextView

    private lateinit var descriptionText: TextView

    private lateinit var footerText: TextView

    private lateinit var btnSettings: GallaZaButton

    /**
     * hasCameraPermission is asked afresh on each click and each resume, so a grant made in system
     * settings is seen on return.
     */
    private lateinit var permissionsDelegateUtil : CameraPermissionChecker
    private lateinit var gallazaMainViewModel: GallazaMainViewModel

    /**
     * Enabled from creation with an empty handler, so whoever takes it from getBackPressedCallback
     * gets a callback that consumes back presses without acting.
     */
    private val backPressedCallback14 = object : OnBackPressedCallback(true) {
        @SuppressLint("LongLogTag")
        override fun handleOnBackPressed() {

            //Should do nothing.
        }
    }
    /**
     * Opens the system app-details screen for this package, where the user can grant the camera
     * permission by hand; the URI has the form package:<packageName>.
     */
    private fun openAppSettings() {
        Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        ).also {
            val uri: Uri = Uri.fromParts("package", requireContext().applicationContext?.packageName, null)
            it.data = uri
            startActivity(it)
        }
    }

    @Keep
    companion object

    /**
     * With the permission granted it unlocks the host activity and resumes the flow; otherwise it
     * opens settings. The host must be a DIProvidingBaseActivity, and a FaceAuthenticationActivity
     * when face authentication is on, or the casts throw ClassCastException.
     */
    private fun proceedAfterPermissionGranted() {

        if (permissionsDelegateUtil.hasCameraPermission()) {
            (activity as DIProvidingBaseActivity).isLocked = false

            // Face authentication mode hands control back by posting Event(true) to the onboarding
            // progress events instead of using the router.
            if (gallazaMainViewModel.gallazaSettings.faceAuthenticationInitialization.isFaceAuthentication) {
                (activity as FaceAuthenticationActivity).onboardingConfig
                    .progressEvents.value = Event(true)
            } else {
                // Requires a current document store value; the step being taken reopens its
                // camera: the document camera, or the face camera for a face step.
                if (gallazaMainViewModel.currentDocumentStore.getCurrentDocument()!!.isNotFaceStep()) {
                    (activity as DIProvidingBaseActivity).router.addDocumentsCameraSession(
                        (activity as DIProvidingBaseActivity).supportFragmentManager,
                        showDocumentSelection = false,
                        isUseZoomIdCheck = gallazaMainViewModel.flowDataStore
                            ?.isZoomIdCheckUsed()
                    )
                } else
                    (activity as DIProvidingBaseActivity).router.addFaceCameraSession(
                        (activity as DIProvidingBaseActivity).supportFragmentManager
                    )
            }
        } else {
            // Still denied, so the settings page is opened; onResume checks again when the user
            // comes back.
            openAppSettings()
        }

    }

    override fun getBackPressedCallback(): OnBackPressedCallback = backPressedCallback14

    /**
     * Unlocks the host activity and posts Event(false) through the view model's
     * openCameraPermission event.
     */
    private fun onPermissionDenied() {
        (activity as DIProvidingBaseActivity).isLocked = false
        gallazaMainViewModel.openCameraPermission().value = Event(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(LayoutRes.fragment_camera_permission, container, false)

    override fun onResume() {
        super.onResume()

        // Runs when the camera permission is already granted on return to this screen.
        if (permissionsDelegateUtil.hasCameraPermission()) {
            this.onPermissionDenied()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so this fragment shares one instance, with its settings and
        // document store, with other screens of that activity.
        gallazaMainViewModel = ViewModelProvider(requireActivity()).get(GallazaMainViewModel::class.java)

        permissionsDelegateUtil = CameraPermissionChecker(this@CameraPermissionFragment)

        titleText = view.findViewById(IdRes.camera_permission_title)

        descriptionText = view.findViewById(IdRes.camera_permission_description)

        footerText = view.findViewById(IdRes.camera_permission_footer)

        btnSettings = view.findViewById(IdRes.settings_button)

        ViewUtils.setClickListener( btnSettings) {
            proceedAfterPermissionGranted()
        }
    }
}
