/*
 * Reports a generic failure by dismissing the liveness alert, then building a default error with a
 * localized message and handing it to the view model.
 */
package app.liveness

import androidx.appcompat.app.AppCompatActivity
import errors.ErrorMessageResources
import app.gallaza.viewmodel.GallazaMainViewModel
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaError
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse

internal class ReportErrorAction(
    private val activity: AppCompatActivity,
    private val gallazaMainViewModel: GallazaMainViewModel,
    private val livenessIdCheckAlertUseCase: LivenessAlert
): ErrorAction {
    override fun execute() {
        livenessIdCheckAlertUseCase.dialog?.dismiss()
        val gallazaError = GallazaError(
            GallazaErrorResponse(ErrorMessageResources.defaultErrorIdentifier(), ErrorMessageResources.errorMessage(activity, ErrorMessageResources.defaultErrorIdentifier())),
            true,
            1200
        );
        gallazaMainViewModel.showGallazaError(gallazaError)
    }
}
