/*
 * Wires two activity-scoped LiveData observers that turn view-model signals into flow steps. The
 * identification result stream drives finished-result handling on the result view model, and the
 * retake flag from the main view model starts the retake flow. Both observers are registered in
 * execute and only when their LiveData has none yet, so repeated calls do not stack duplicates.
 */
package app.flow

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import app.gallaza.viewmodel.GallazaMainViewModel
import app.sdk.status.ProcessingStatusMapper
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal
import com.gallaza.gallazaSdk.core.domain.models.GallazaProcessingStatus
import com.gallaza.gallazaSdk.idenfycore.networking.Status
import com.gallaza.gallazaSdk.idenfycore.networking.Resource
import identification.viewmodel.IdentificationViewModel

internal class AuthResultPresenter(
    private val activity: AppCompatActivity,
    private val resultViewModel: IdentificationViewModel,
    private val mainViewModel: GallazaMainViewModel
) : ExecutableTask {

    private val authObserver = Observer<Resource<AuthenticationResultResponseInternal>> { response ->
        onAuthResponse(response)
    }

    private fun onAuthResponse(response: Resource<AuthenticationResultResponseInternal>) {
        // Only a SUCCESS resource with non-null data is acted on; loading and error resources fall
        // through.
        if (response.status == Status.SUCCESS) {
            response.data?.let { result ->
                when (ProcessingStatusMapper.map(result.processingStatus)) {
                    GallazaProcessingStatus.FINISHED -> {
                        resultViewModel.handleProcessingStatus(
                            result,
                            GallazaProcessingStatus.FINISHED
                        )
                        resultViewModel.handleStatusResponse(result, activity)
                    }
                    else -> Unit
                }
                // Resetting to loading re-fires this observer with a non-SUCCESS status, which is
                // ignored, so one result is handled once.
                resultViewModel.identificationResultLiveData.value = Resource.loading(null)
            }
        }
    }

    override fun execute() {
        if (!resultViewModel.identificationResultLiveData.hasObservers()) {
            resultViewModel.identificationResultLiveData.observe(
                activity,
                authObserver
            )
        }
        mainViewModel.showRetakeLiveData.let {
            if (!it.hasObservers()) {
                it.observe(activity, Observer {
                    if (it != null && it) {
                        resultViewModel.startRetakeFlow(activity)
                        // Clearing the flag keeps a later observer from restarting the retake for
                        // the same request; null and false values are skipped.
                        mainViewModel.showRetakeLiveData.value = null
                    }
                })
            }
        }
    }

}
