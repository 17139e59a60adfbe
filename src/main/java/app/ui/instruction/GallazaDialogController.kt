/*
 * Shows modal loading and error dialogs driven by the view model's photo upload LiveData.
 * observeSessionState or observeDialogs attaches observers: Loading opens the loading dialog,
 * Success dismisses it and calls onNextClick, and a Failure outcome dismisses it and builds an
 * error dialog. The error dialog's buttons either move on through onNextClick or retake through
 * onRetakeClick. observeDialogs acts only while gallazaInProcessGarveLioHandler is set and the
 * router reports authentication visible. Each dialog field holds the one instance of its kind, so
 * events that arrive while that dialog shows are dropped, and dismissDialogs closes both.
 */
package app.ui.instruction

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.ids.IdRes
import app.ids.LayoutRes
import app.ids.StringRes
import app.ids.StyleRes
import app.camera.state.CameraSessionState
import app.camera.state.PhotoValidationStepType
import app.camera.state.ValidationOutcome
import app.gallaza.viewmodel.GallazaMainViewModel
import identification.navigation2.FragmentNavigator
import photo.bitmap.PhotoValidationErrorMapper
import ui.animation2.ErrorMessageLocalizer
import app.view.ViewUtils
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaCallbackController
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.ErrorMessage
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.PhotoUploadResultModel
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.PhotoValidationErrorIdentifierEnum
import com.gallaza.gallazaSdk.camerasession.commoncamerasession.domain.model.SkipAnalysisEnum
import java.util.Locale

internal class GallazaDialogController(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val layoutInflater: LayoutInflater,
    private val viewModel: GallazaMainViewModel
) {

    /**
     * The latest dialog of each kind stays referenced after dismissal, so the isShowing guards and
     * dismiss calls always have a target once one has been built.
     */
    private var loadingDialog: AlertDialog? = null
    private var errorDialog: AlertDialog? = null

    private fun getViewModel(): GallazaMainViewModel = viewModel

    private fun localizeMessage(errorMessage: ErrorMessage): String {
        // selectedLocale is used as a language code; when the settings hold none, the device's
        // default language code is used instead.
        val language = viewModel.gallazaSettings.selectedLocale ?: Locale.getDefault().language

        return ErrorMessageLocalizer.localize(language, errorMessage)
    }

    /**
     * Passes every argument unchanged to buildErrorDialog.
     */
    private fun showErrorDialog(
        message: ErrorMessage?,
        canContinue: Boolean?,
        canRetry: Boolean?,
        identifier: PhotoValidationErrorIdentifierEnum?,
        stepType: PhotoValidationStepType,
        onNextClick: (PhotoValidationStepType, SkipAnalysisEnum) -> Unit,
        onRetakeClick: () -> Unit
    ) {
        buildErrorDialog(message, canContinue, canRetry, identifier, stepType, onNextClick, onRetakeClick)
    }

    private fun buildErrorDialog(
        errorMessage: ErrorMessage?,
        canContinue: Boolean?,
        canRetry: Boolean?,
        photoValidationErrorIdentifierEnum: PhotoValidationErrorIdentifierEnum?,
        photoValidationStepType: PhotoValidationStepType,
        onNextClick: (PhotoValidationStepType, SkipAnalysisEnum) -> Unit,
        onRetakeClick: () -> Unit
    ) {
        // A second failure while an error dialog is on screen is dropped rather than stacking
        // another dialog; a dismissed dialog no longer blocks a new one.
        if (errorDialog?.isShowing == true) return

        val builder =
            AlertDialog.Builder(context, StyleRes.StandardDialogTheme)
        val view = layoutInflater.inflate(LayoutRes.errorDialog, null)
        val tvErrorMessage = view.findViewById<TextView>(IdRes.tvErrorMessage)
        // Starting layout: the message is visible, while btnRetake, the error icon and the title
        // are hidden until the canContinue and canRetry flags reveal them below.
        tvErrorMessage.visibility = View.VISIBLE
        val btnRetake = view.findViewById<Button>(IdRes.btnRetake)
        btnRetake.visibility = View.GONE
        val imvErrorIcon = view.findViewById<AppCompatImageView>(IdRes.imvErrorIcon)
        val tvTitle = view.findViewById<TextView>(IdRes.tvTitle)
        imvErrorIcon.visibility = View.GONE
        tvTitle.visibility = View.GONE

        // A null errorMessage falls back to the generic photo_verification_error string.
        tvErrorMessage.text = errorMessage?.let {
            localizeMessage(it)
        } ?: run {
            context.getString(StringRes.photo_verification_error)
        }

        val upldPhotoErrImg = view.findViewById<ImageView>(IdRes.upldPhotoErrImg)
        // The picture is chosen from the identifier, which is passed to the mapper even when null.
        upldPhotoErrImg.setImageResource(
            PhotoValidationErrorMapper.toMessageResId(
                photoValidationErrorIdentifierEnum
            )
        )
        // Only an explicit true shows btnRetake; null counts as false. Its click moves the flow
        // forward through onNextClick rather than calling onRetakeClick.
        if (canContinue == true) {
            btnRetake.visibility = View.VISIBLE
            ViewUtils.setClickListener(btnRetake) {
                // Clearing the error first means a re-attached observer, which LiveData feeds the
                // latest value, gets null and opens no dialog again. Null is not a Failure,
                // so the observer ignores it. It is cleared at once (not posted), before the next
                // screen's observer attaches.
                getViewModel().photoUploadError().value = null
                errorDialog?.dismiss()
                // Example: ALREADY_UPLOADED reports a successful upload for the current step and
                // then calls onNextClick with Success. Every other identifier, including null,
                // calls onNextClick with Skip. getCurrentDocument() must be non-null here, or the
                // !! throws.
                when (photoValidationErrorIdentifierEnum) {
                    PhotoValidationErrorIdentifierEnum.ALREADY_UPLOADED -> {
                        // The photo is already on the server, so report it as a successful upload
                        getViewModel().gallazaFlowManager?.let {
                            it.onPhotoUploaded(
                                PhotoUploadResultModel(true),
                                getViewModel().currentDocumentStore.getCurrentDocument()!!.getCurrentStepName(),
                                SkipAnalysisEnum.Success
                            )
                        }

                        onNextClick(photoValidationStepType, SkipAnalysisEnum.Success)
                    }

                    else -> {
                        onNextClick(photoValidationStepType, SkipAnalysisEnum.Skip)
                    }
                }


            }
        }
        // Only an explicit true shows the error icon and title. The icon acts as the retry
        // control: it clears the error, dismisses the dialog and calls onRetakeClick.
        if (canRetry == true) {
            imvErrorIcon.visibility = View.VISIBLE
            tvTitle.visibility = View.VISIBLE
            ViewUtils.setClickListener(imvErrorIcon) {
                // This clear is posted, so it reaches the LiveData only after this click handler
                // has returned.
                getViewModel().photoUploadError().postValue(null)
                errorDialog?.dismiss()
                onRetakeClick()

            }
        }
        builder.setView(view)
        errorDialog = builder.create()
        // The dialog is not cancelable, so the back key and outside touches leave it open. It
        // closes only through its controls or dismissDialogs; with neither flag true,
        // dismissDialogs is the only way.
        errorDialog?.setCancelable(false)
        errorDialog?.show()
    }

    private fun getLoadingDialog(): AlertDialog? = loadingDialog

    private fun showLoadingDialog() {
        // Same guard as the error dialog: a second Loading while the spinner shows reuses the
        // existing dialog.
        if (loadingDialog?.isShowing == true) return

        val builder =
            AlertDialog.Builder(context, StyleRes.StandardDialogTheme)
        val view = layoutInflater.inflate(LayoutRes.loadingDialog, null)
        builder.setView(view)
        loadingDialog = builder.create()
        loadingDialog?.setCancelable(false)
        loadingDialog?.show()
    }

    private fun showLoadingDialogOf() {
        showLoadingDialog()
    }

    /**
     * Closes whichever dialogs exist. A dialog that was never built is null and is skipped.
     */
    fun dismissDialogs() {
        errorDialog?.dismiss()
        loadingDialog?.dismiss()

    }

    /**
     * Each call adds a fresh pair of observers to photoUploadState and photoUploadError for
     * lifecycleOwner, so repeated calls would show dialogs and call onNextClick once per pair.
     */
    fun observeSessionState(
        onNextClick: (PhotoValidationStepType, SkipAnalysisEnum) -> Unit,
        onRetakeClick: () -> Unit
    ) {
        viewModel.let { controller ->
            controller.photoUploadState().observe(lifecycleOwner, Observer { state ->
                if (state === CameraSessionState.Initial) return@Observer


                // Only Loading and Success act. Any other non-Initial state is ignored and leaves
                // any open dialog as it is.
                if (state === CameraSessionState.Loading) {
                    showLoadingDialogOf()
                } else if (state is CameraSessionState.Success) {

                    // Resetting to InitialState stops a re-attached observer from getting this
                    // SuccessState again and calling onNextClick a second time. InitialState is
                    // ignored above. It is set at once: onNextClick may show the next screen, whose
                    // observer would otherwise still get this SuccessState.
                    getViewModel().photoUploadState().value = CameraSessionState.Initial
                    getLoadingDialog()?.dismiss()
                    onNextClick(state.photoValidationStepType, SkipAnalysisEnum.Success)
                }
            })

            controller.photoUploadError().observe(lifecycleOwner, Observer { event ->

                if (event !is ValidationOutcome.Failure) return@Observer



                // The spinner closes before the error dialog opens, so the two never show
                // together.
                getLoadingDialog()?.dismiss()


                showErrorDialog(
                    event.errorMessage,
                    event.canContinue,
                    event.canRetry,
                    event.errorIdentifier,
                    event.photoValidationStepType,
                    onNextClick,
                    onRetakeClick
                )

            })
        }
    }

    /**
     * Same flow as observeSessionState, but it listens to photoUploadStates and
     * photoUploadErrorState and is gated on gallazaInProcessGarveLioHandler and authentication
     * visibility.
     */
    fun observeDialogs(
        supportFragmentManager: FragmentManager,
        router: FragmentNavigator,
        onNextClick: (PhotoValidationStepType, SkipAnalysisEnum) -> Unit,
        onRetakeClick: () -> Unit
    ) {
        // The gate is checked on each delivery. A value that arrives while the handler is null or
        // authentication is hidden is returned from without any dialog change.
        viewModel.let { controller ->
            controller.photoUploadStates().observe(lifecycleOwner,
                Observer { state ->
                    if (GallazaCallbackController.gallazaInProcessGarveLioHandler == null
                        || !router.isAuthenticationVisible(
                            supportFragmentManager
                        )
                    )
                        return@Observer

                    if (state === CameraSessionState.Initial) return@Observer


                    if (state === CameraSessionState.Loading) {
                        showLoadingDialog()
                    } else if (state is CameraSessionState.Success) {
                        // The Success here does not reset the state before onNextClick runs.
                        getLoadingDialog()?.dismiss()
                        onNextClick(state.photoValidationStepType, SkipAnalysisEnum.Success)
                    }
                })

            controller.photoUploadErrorState().observe(lifecycleOwner, Observer { event ->
                if (GallazaCallbackController.gallazaInProcessGarveLioHandler == null || !router.isAuthenticationVisible(
                        supportFragmentManager
                    )
                ) return@Observer

                if (event !is ValidationOutcome.Failure) return@Observer

                getLoadingDialog()?.dismiss()
                // Calls buildErrorDialog directly, which behaves the same as going through
                // showErrorDialog.
                buildErrorDialog(
                    event.errorMessage,
                    event.canContinue,
                    event.canRetry,
                    event.errorIdentifier,
                    event.photoValidationStepType,
                    onNextClick,
                    onRetakeClick
                )

            })

        }
    }
}
