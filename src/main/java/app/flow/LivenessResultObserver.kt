/*
 * Subscribes to the view model's initial loading result and decides whether to start the FaceTec
 * liveness use case. Each non-null emission is checked against the stored identification result.
 * Any auto or manual suspicion, or a manual status other than INACTIVE, blocks the check, as does
 * a non-success status. With loading data present, liveness starts only when the partner enables
 * zoomLiveliness, and retake mode is set first. Without data, it starts only for the
 * ACTIVE_LIVENESS authentication method.
 */
package app.flow

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import app.gallaza.viewmodel.GallazaMainViewModel
import com.gallaza.gallazaSdk.faceauthentication.domain.models.FaceAuthenticationMethod
import com.gallaza.gallazaSdk.idenfycore.networking.Resource
import com.gallaza.gallazaSdk.idenfycore.networking.Status
import com.gallaza.gallazaSdk.garvelio.data.models.InternalGallazaIdentificationResult
import com.gallaza.gallazaSdk.garvelio.data.models.InternalManualIdentificationStatus
import gallaza.di.FaceTecLivenessUseCaseProvider
import loading.InitialLoadingState

internal class LivenessResultObserver(
    private val activity: AppCompatActivity,
    private val gallazaMainViewModel: GallazaMainViewModel,
    private val faceTecLivenessUseCaseProvider: FaceTecLivenessUseCaseProvider
) : LivenessCheckCommand {


    override fun execute() {
      // The observer is bound to the activity lifecycle, and each call to execute adds another
      // observer, so repeated calls handle every emission more than once.
      gallazaMainViewModel.initialLoadingResult.observe(activity, Observer { resource ->
            handleLivenessResult(resource)
        })
    }

    private fun handleLivenessResult(resource: Resource<*>?) {
        if (resource == null) return

        val superIdentificationResult: InternalGallazaIdentificationResult =
            gallazaMainViewModel.diProvider.provideIdentificationComponent().provideIdentificationResultStore().getResult()

        // Check if identification have suspicion or manual status
        val shouldRetakeDocs =
            superIdentificationResult.suspectedIdentificationStatus.autoSuspected ||
                    superIdentificationResult.suspectedIdentificationStatus.manualSuspected ||
                    superIdentificationResult.manualIdentificationStatus !=
                    InternalManualIdentificationStatus.INACTIVE

        val authenticationResultsAvailable =
            resource.status == Status.SUCCESS

        if (!shouldRetakeDocs && authenticationResultsAvailable) {
            val initialLoadingState = resource.data

            if (initialLoadingState != null) {
                // The unchecked cast throws ClassCastException if the resource carries data of
                // another type.
                if ((initialLoadingState as InitialLoadingState).partnerInfo.zoomLiveliness) {
                    gallazaMainViewModel.retakeMode = true
                    faceTecLivenessUseCaseProvider.getFaceTecLivenessUseCase().execute()
                }
            } else {
                // Check if Auth is Active Liveness
                val faceAuthenticationMethod: FaceAuthenticationMethod? =
                    gallazaMainViewModel.faceAuthenticationInfoStore.authMethod

                // Identity comparison works here because enum constants are singletons.
                if (faceAuthenticationMethod === FaceAuthenticationMethod.ACTIVE_LIVENESS) {
                    faceTecLivenessUseCaseProvider.getFaceTecLivenessUseCase().execute()
                }
            }
        }
    }
}
