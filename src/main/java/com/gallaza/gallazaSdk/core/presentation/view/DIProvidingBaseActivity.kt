/*
 * Also holds the camera screens' shared pieces: the capture-button store, the cropping view model
 * built over mainViewModel and that store, a reusable camera error dialog, and the lock flag and
 * callbacks that screens set on the activity. Every member is built on first read, so the cropping
 * view model's first read builds mainViewModel and the store as well.
 */
package com.gallaza.gallazaSdk.core.presentation.view

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.analysis.Command
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.camera.CameraDataStateStore
import app.capture.BitmapCropper
import app.capture.CroppingAreaState
import app.cropping2.CameraCroppingViewModel
import app.gallaza.viewmodel.GallazaMainViewModel
import app.R
import gallaza.support.DefaultDispatcherProvider
import gallaza.support.DefaultSchedulerProvider
import gallaza.support.ViewModelFactory
import identification.navigation2.FragmentNavigator

/**
 * Gives the activity and its fragments the main view model, kept in the activity's view model
 * store under its class (so a fragment's ViewModelProvider(activity) gets the same one), and the
 * navigator that adds and removes the screens.
 */
abstract class DIProvidingBaseActivity : GallazaBaseActivity() {
    /**
     * ViewModelProvider calls the factory only when the store holds no GallazaMainViewModel yet,
     * so after a rotation the kept one returns; reading this before the activity is attached to
     * its application throws.
     */
    internal val mainViewModel: GallazaMainViewModel by lazy {
        ViewModelProvider(this, ViewModelFactory(application, this))[GallazaMainViewModel::class.java]
    }

    /**
     * A plain object, not kept in the view model store, so a recreated activity gets a new
     * navigator.
     */
    val router: FragmentNavigator by lazy { FragmentNavigator() }

    /** Set by a capture screen while it records: coming back from the background doesn't navigate then. */
    var isLocked: Boolean = false

    /**
     * Reads the flag as it stands: false until a screen sets it, and true until a screen clears
     * it.
     */
    fun isBackgroundNavigationBlocked(): Boolean = isLocked

    // --- Camera screens (document and face cameras, their result screens) ---

    /** The capture buttons' state, shared by the camera screens and the screens over them. */
    val cameraDataStateStore: CameraDataStateStore by lazy { CameraDataStateStore() }

    /** The camera screens' cropping view model, kept in the activity's store. */
    internal val documentViewModel: CameraCroppingViewModel by lazy {
        val factory = viewModelFactory {
            // Runs only when the store has no CameraCroppingViewModel, so the dispatcher,
            // scheduler, cropping-area state and cropper are made once per store.
            initializer {
                CameraCroppingViewModel(
                    DefaultDispatcherProvider(), CroppingAreaState(), mainViewModel, cameraDataStateStore,
                    DefaultSchedulerProvider(), BitmapCropper()
                )
            }
        }
        ViewModelProvider(this, factory)[CameraCroppingViewModel::class.java]
    }

    /** Tells that the camera could not be started; the camera screens show it when a retry can't help. */
    val cameraErrorDialog: AlertDialog by lazy {
        // The button only dismisses, so this one dialog can be shown again on a later failure.
        AlertDialog.Builder(this)
            .setTitle(R.string.errorDialogTitle)
            .setMessage(R.string.errorDialogMessage)
            .setPositiveButton(R.string.errorDialogButton) { dialog, _ -> dialog.dismiss() }
            .create()
    }

    /** What the document photo screen leaves with the activity while it shows; it clears it when its view goes. */
    var navigationCallback: Runnable? = null

    /** What the face result screen leaves with the activity while it shows; it clears it when its view goes. */
    var faceCaptureCallback: Runnable? = null

    // --- Questionnaire, NFC, provider-login, country, document-selection and privacy screens ---

    /**
     * Goes on with the flow's next step after the NFC screen dropped the NFC step for the trusted
     * service.
     */
    val captureHandler: Command? by lazy { Command { mainViewModel.navigate() } }
}
