/*
 * Handles activity results for an upload and identity check flow, routing them by request code.
 * File-selection results must be PDFs under the document limit, and photo results must be
 * decodable JPEG, PNG or HEIC images within the image limit. An accepted file goes to the
 * signature file picker or to the view model's upload or authentication events. A rejected one
 * raises an error dialog and re-enables image picking. Two other request codes are forwarded to
 * tagged fragments, and any remaining code that returns data is read as a FaceTec session result.
 * The uploadRestored flag, set through setFlowActive, drops the next photo result once.
 */
package app.flow

import android.app.AlertDialog
import android.content.ContentResolver
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import events.Event
import app.alerts.AlertEvent
import app.gallaza.viewmodel.GallazaMainViewModel
import app.ids.R
import app.liveness.ZoomResultHandler
import app.zoom.ZoomIdCheckUseCaseProvider
import com.facetec.sdk.FaceTecSessionActivity
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase

/**
 * The activity supplies resources, MIME lookups and the content resolver; the two dialog fields
 * keep the latest shown error dialogs so onDestroy can dismiss them.
 */
internal class DocumentUploadHandler(
    private val activity: AppCompatActivity,
    private val gallazaMainViewModel: GallazaMainViewModel,
    private val zoomIdCheckUseCaseProvider: ZoomIdCheckUseCaseProvider,
    private val handleZoomIdResultUseCase: ZoomResultHandler,
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase
) : SdkResultHandler {

    /**
     * One-shot flag: when true, the next photo result is discarded and the flag cleared.
     */
    private var uploadRestored: Boolean = false

    var imageSizeDialog: AlertDialog? = null

    var documentTypeDialog: AlertDialog? = null

    /**
     * Only the data URI of upload results is inspected; resultCode is passed on solely to the
     * fragments for codes 101 and 102.
     */
    override fun handleActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        supportFragmentManager: FragmentManager
    ) {
        when (requestCode) {
            // Both codes accept PDFs only; REQUEST_SIGNATURE sends an accepted file to the file
            // picker, REQUEST_FILE_SELECTION to the document view model.
            REQUEST_FILE_SELECTION, REQUEST_SIGNATURE -> {
                gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.UPLOADSESSION.tag, "FileRequestCodeReceived")

                // No URI means nothing was picked; each rejection path shows a dialog and sets
                // the upload button back to usable.
                val document = data?.data

                if (document == null) {
                    gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.ERROREVENT.tag, "nullDocument", Throwable("nullDocument"))

                    showDocumentTypeError(requestCode)
                    gallazaMainViewModel.setImageAvailable(true)
                    return
                }

                val fileMimeType = gallazaMainViewModel.internalStorageManager.getMimeType(activity, document)

                // Exact string match; every other MIME type is rejected in the else branch below.
                if (fileMimeType == "application/pdf") {
                    // A matching MIME type is checked again against the document itself with isPdf
                    // before its size is read.
                    if (!gallazaMainViewModel.internalStorageManager.isPdf(document)) {
                        gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.UPLOADSESSION.tag, "not_PDF $fileMimeType")
                        showDocumentTypeError(requestCode)
                        gallazaMainViewModel.setImageAvailable(true)
                    } else {
                        // Strictly less than the limit: a PDF of exactly 5242880 bytes is
                        // rejected, whereas images may equal their limit.
                        if (gallazaMainViewModel.internalStorageManager.getFileSize(document) < MAX_DOCUMENT_SIZE) {
                            gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.UPLOADSESSION.tag, "pdfCorrectSize")

                            // Signature PDFs go to the file picker's resultLiveData and return
                            // before the upload screen.
                            if (requestCode == REQUEST_SIGNATURE) {
                                val filePicker = gallazaMainViewModel.filePicker
                                filePicker?.resultLiveData?.setValue(Event(document))
                                return
                            }

                            (activity as GallazaMainActivity).documentViewModel.publishUriResult(document)
                            // Reached after the URI is published through the activity's
                            // documentViewModel, which requires the activity to be a
                            // GallazaMainActivity or the cast throws.
                            gallazaMainViewModel.authenticationRequestLiveData.setValue(Event(true))
                        } else {
                            gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.UPLOADSESSION.tag, "pdfIncorrectSize")
                            showImageSizeError()
                            gallazaMainViewModel.setImageAvailable(true)
                        }
                    }
                } else {
                    gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.UPLOADSESSION.tag, "notPDF $fileMimeType")
                    showDocumentTypeError(requestCode)
                    gallazaMainViewModel.setImageAvailable(true)
                }
            }

            // Both camera codes accept JPEG, PNG or HEIC images; the signature one routes accepted
            // images to the file picker.
            REQUEST_TAKE_PHOTO, REQUEST_SIGNATURE_CAMERA -> {
                gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.UPLOADSESSION.tag, "PhotoRequestCodeReceived")

                // Checked before the URI, so a set flag drops this result even when a photo came
                // back, and then clears itself.
                if (isUploadRestored()) {
                    gallazaInternalLoggingHandlerUseCase.logEvent(
                        GallazaLoggingTypeEnum.ERROREVENT.tag,
                        "UploadFragmentRestored",
                        Throwable("UploadFragmentRestored")
                    )
                    setFlowActive(false)
                    return
                }

                val document = data?.data

                if (document == null) {
                    gallazaInternalLoggingHandlerUseCase.logEvent(
                        GallazaLoggingTypeEnum.ERROREVENT.tag,
                        "photoIs-Null",
                        Throwable("photoIs-Null")
                    )
                    showDocumentTypeError()
                    gallazaMainViewModel.setImageAvailable(true)
                    return
                }

                val fileMimeType = gallazaMainViewModel.internalStorageManager.getMimeType(activity, document)

                // Anything else, such as a PDF chosen on the photo path, is logged as an error and
                // rejected.
                if (fileMimeType == "image/jpeg" || fileMimeType == "image/png" || fileMimeType == "image/heic") {
                    // The bitmap is decoded only to prove the file reads as an image; it is
                    // dropped after the null check.
                    val decodedImage = decodeBitmap(activity.contentResolver, document)

                    if (decodedImage == null) {
                        gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.ERROREVENT.tag, "Bitmap is null", Throwable("Bitmap is null"))
                        showDocumentTypeError()
                        gallazaMainViewModel.setImageAvailable(true)
                        return
                    }

                    // Example: 10485760 bytes passes, while 10485761 bytes is rejected with the
                    // image-size dialog.
                    if (gallazaMainViewModel.internalStorageManager.getFileSize(document) <= MAX_IMAGE_SIZE) {
                        // Signature photos go to the scan tracker and return before the
                        // upload screen opens.
                        if (requestCode == REQUEST_SIGNATURE_CAMERA) {
                            val filePicker = gallazaMainViewModel.filePicker
                            filePicker?.resultLiveData?.setValue(Event(document))
                            return
                        }

                        // setImageUri runs first, so an observer reacting to the
                        // uploadFlagLiveData event already finds the URI set in the view model.
                        gallazaMainViewModel.setImageUri(document)
                        gallazaMainViewModel.uploadFlagLiveData.value = Event(true)
                    } else {
                        gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.UPLOADSESSION.tag, "ImageIncorrectSize")
                        showImageSizeError(true)
                        gallazaMainViewModel.setImageAvailable(true)
                    }
                } else {
                    gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.ERROREVENT.tag, "IncorrectImageFormat $fileMimeType", Throwable("IncorrectImageFormat $fileMimeType"))
                    showDocumentTypeError()
                    gallazaMainViewModel.setImageAvailable(true)
                }
            }

            // Codes 101 and 102 are forwarded with their original result to fragments found by
            // tag; if no such fragment exists, the result is dropped.
            101 -> {
                supportFragmentManager.findFragmentByTag("DocumentsCameraSessionFragment")?.onActivityResult(requestCode, resultCode, data)
            }

            102 -> {
                supportFragmentManager.findFragmentByTag("FACE_CAMERA_SESSION_FRAGMENT")?.onActivityResult(requestCode, resultCode, data)
            }

            else -> {
                // Every other request code is treated as a FaceTec session result, but only when
                // an Intent came back.
                if (data != null) {
                    handleZoomResult(data)
                }
            }
        }
    }

    /**
     * Writes the same flag that isUploadRestored reads; passing true makes the next photo result
     * be ignored.
     */
    override fun setFlowActive(flowActive: Boolean) {
        this.uploadRestored = flowActive
    }

    /**
     * Dismisses only the most recently shown dialog of each kind.
     */
    override fun onDestroy() {
        imageSizeDialog?.dismiss()
        documentTypeDialog?.dismiss()
    }

    fun isUploadRestored(): Boolean {
        return uploadRestored
    }

    /**
     * Does nothing without a current request. A processed session only gets onComplete; otherwise
     * the session result is read from the Intent, the alert event is posted, and the result goes
     * to ZoomResultHandler with the request's parent screen.
     */
    private fun handleZoomResult(data: Intent) {
        val zoomIdCheckController = zoomIdCheckUseCaseProvider.zoomIdCheckController

        if (zoomIdCheckController.currentRequest != null) {
            val session = zoomIdCheckController.currentRequest

            if (session!!.isProcessed) {
                session.processingDelegate.onComplete()
            } else {
                val result = FaceTecSessionActivity.getSessionResultFromActivityResult(data)
                gallazaMainViewModel.identificationResultLiveData.postValue(
                    Event(AlertEvent.Show)
                )
                handleZoomIdResultUseCase.handleResult(
                    result,
                    zoomIdCheckController.currentRequest!!.zoomIdCheckInitializationParentVC
                )
            }
        }
    }

    /**
     * Returns null when decoding fails or any exception is thrown; the exception's message is
     * logged.
     */
    private fun decodeBitmap(contentResolver: ContentResolver, fileUri: Uri): Bitmap? {
        return try {
            val stream = contentResolver.openInputStream(fileUri)
            val bitmap = BitmapFactory.decodeStream(stream)
            stream?.close()
            bitmap
        } catch (e: Exception) {
            gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.ERROREVENT.tag, e.message ?: "")
            null
        }
    }

    /**
     * Uses the PDF size message by default; for images, String.replace turns every '5' in that
     * text into '10', so the image wording depends on the resource text.
     */
    private fun showImageSizeError(isFileAnImage: Boolean = false) {
        var errorMessage = activity.resources.getString(R.string.gallaza_document_size_error_message)

        if (isFileAnImage) {
            errorMessage = activity.resources.getString(R.string.gallaza_document_size_error_message).replace("5", "10")
        }

        val dialog = AlertDialog.Builder(activity, R.style.gallaza_ThemeAlertDialog).apply {
            setTitle(activity.resources.getString(R.string.gallaza_document_size_error_title))
            setMessage(errorMessage)
            setPositiveButton(android.R.string.ok) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
        }

        imageSizeDialog = dialog.create()
        imageSizeDialog?.show()
        // Made non-cancelable after show, so only the OK button or onDestroy closes it; the button
        // colour is set last because getButton has no button before the dialog is shown.
        imageSizeDialog?.setCancelable(false)

        val textColor = ContextCompat.getColor(activity, R.color.gallaza_color_on_surface)

        imageSizeDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(textColor)
    }

    /**
     * requestCode is null on photo paths, so the first branch applies only to file and signature
     * selections; otherwise the listed formats follow the upload settings from
     * cameraInstructionsProvider.
     */
    private fun showDocumentTypeError(requestCode: Int? = null) {
        val dialog = AlertDialog.Builder(activity, R.style.gallaza_ThemeAlertDialog).apply {
            setTitle(activity.resources.getString(R.string.gallaza_document_type_error_title))

            val builder = SpannableStringBuilder()
            // The resource text stays plain and is followed by a space; only the extension list
            // appended below is bold.
            builder.append(activity.resources.getString(R.string.gallaza_document_type_error_bold)).append(" ")

            val errorMessage = SpannableStringBuilder()

            when {
                requestCode == REQUEST_SIGNATURE || requestCode == REQUEST_FILE_SELECTION -> {
                    errorMessage.append(".pdf.")
                    errorMessage.setSpan(StyleSpan(Typeface.BOLD), 0, errorMessage.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder.append(errorMessage)
                }

                // Checked in order: upload plus PDF allowed lists every format, PDF alone lists
                // .pdf, and anything else lists image formats. Example: a rejected photo with PDF
                // upload off shows '.jpeg, .jpg, .png, .heic.'.
                gallazaMainViewModel.cameraInstructionsProvider.isUploadAllowed() && gallazaMainViewModel.cameraInstructionsProvider.isPdfUploadAllowed() -> {
                    errorMessage.append(".pdf, .jpeg, .jpg, .png, .heic.")
                    errorMessage.setSpan(StyleSpan(Typeface.BOLD), 0, errorMessage.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder.append(errorMessage)
                }

                gallazaMainViewModel.cameraInstructionsProvider.isPdfUploadAllowed() -> {
                    errorMessage.append(".pdf.")
                    errorMessage.setSpan(StyleSpan(Typeface.BOLD), 0, errorMessage.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder.append(errorMessage)
                }

                else -> {
                    errorMessage.append(".jpeg, .jpg, .png, .heic.")
                    errorMessage.setSpan(StyleSpan(Typeface.BOLD), 0, errorMessage.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder.append(errorMessage)
                }
            }

            setMessage(builder)

            setPositiveButton(android.R.string.ok) { dialogInterface, _ ->
                dialogInterface.dismiss()
            }
        }

        documentTypeDialog = dialog.create()
        documentTypeDialog?.show()
        documentTypeDialog?.setCancelable(false)

        val textColor = ContextCompat.getColor(activity, R.color.gallaza_color_on_surface)

        documentTypeDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(textColor)
    }

    /**
     * Request codes 103 to 106 are handled above; 101, 102 and any other code take the forwarding
     * and FaceTec branches.
     */
    internal companion object {
        const val REQUEST_TAKE_PHOTO = 103
        const val REQUEST_FILE_SELECTION = 104
        const val REQUEST_SIGNATURE = 105
        const val REQUEST_SIGNATURE_CAMERA = 106

        // 5 MB limit for PDF documents
        const val MAX_DOCUMENT_SIZE = 5242880L

        // 10 MB limit for images
        const val MAX_IMAGE_SIZE = 10485760L
    }
}
