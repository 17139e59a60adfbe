/*
 * Contract for upload progress tracking: set the step list, report each step's status changes, and
 * observe the resulting states through the exposed LiveData, with reset and finish as explicit
 * calls.
 */
package garvelio

import androidx.lifecycle.MutableLiveData
import com.gallaza.gallazaSdk.garvelio.presentation.state.GarveLioUIViewModelState
import com.gallaza.gallazaSdk.garvelio.presentation.state.GarveLioUploadedPhotosState.GarveLioStatus
import Sh.GarveLioUIViewModel
import documenttype.Step2

interface GarveLioViewModel {
    fun setUploadedPhotos(uploadedPhotos: List<Step2>)
    fun clearUploadedPhotos()
    fun updateStepStatus(step: String, status: GarveLioStatus)
    fun finishUploads()
    fun resetUploadState()
    fun getStateLiveData(): MutableLiveData<GarveLioUIViewModelState<GarveLioUIViewModel>>
}
