/*
 * Tracks upload progress over a list of steps and publishes it as LiveData states.
 * setUploadedPhotos must run before updateStepStatus, which records a Loading or Success entry
 * keyed by the step string, recomputes a percentage and posts InProgress or UploadsFinished.
 * resetUploadState swaps in a fresh state object, and finishUploads resets before setting a
 * finished state with progress 100.
 */
package garvelio

import androidx.lifecycle.MutableLiveData
import app.ids.ResourceIds
import com.gallaza.gallazaSdk.idenfycore.models.documentTypeData.Step
import com.gallaza.gallazaSdk.garvelio.presentation.state.GarveLioUIViewModelState
import com.gallaza.gallazaSdk.garvelio.presentation.state.GarveLioUploadedPhotosState
import com.gallaza.gallazaSdk.garvelio.presentation.state.GarveLioUploadedPhotosState.GarveLioStatus
import livedata.withInitialValue
import Sh.GarveLioUIViewModel
import documenttype.Step2

class GarveLioViewModelImpl : GarveLioViewModel {
    private var uploadState =
        GarveLioUIViewModel(mutableMapOf())
    private var stateLiveData = withInitialValue(MutableLiveData<GarveLioUIViewModelState<GarveLioUIViewModel>>(), GarveLioUIViewModelState.Reset(GarveLioUIViewModel(mutableMapOf())))
    lateinit var uploadsStepsList: List<Step2>
    override fun setUploadedPhotos(uploadedPhotos: List<Step2>) {
        uploadsStepsList = uploadedPhotos
    }

    override fun clearUploadedPhotos() {
        uploadState.uploadedPhotosStatesDictionary.clear()
    }
    /**
     * SECOND_UTILITY_BILL is compared by its jsonName, the other steps by toString; NFC, URJANET
     * and unknown steps all get the empty title.
     */
    override fun updateStepStatus(step: String, status: GarveLioStatus) {
        // Without a step list there is no total to divide by, so calls before setUploadedPhotos
        // are ignored and post nothing.
        if(!::uploadsStepsList.isInitialized) return
        val value = when {
            step == Step.PASSPORT_COVER.toString() -> ResourceIds.uploaded_result_passport_item_title
            step == Step.UTILITY_BILL.toString() -> ResourceIds.uploaded_result_utility_bill_item_title
            step == Step.SECOND_UTILITY_BILL.jsonName -> ResourceIds.uploaded_result_second_utility_bill_item_title
            step == Step.FRONT.toString() -> ResourceIds.uploaded_result_front_item_title
            step == Step.BACK.toString() -> ResourceIds.uploaded_result_back_item_title
            step == Step.FACE.toString() -> ResourceIds.uploaded_result_face_item_title
            step == Step.LIVENESS.toString() -> ResourceIds.uploaded_result_liveness_item_title
            step == Step.NFC.toString() -> ResourceIds.empty
            step == Step.URJANET.toString() -> ResourceIds.empty
            else -> ResourceIds.empty
        }

        // Statuses other than LOADING and SUCCESS leave the map unchanged, but progress is still
        // recomputed and posted.
        when (status) {
            GarveLioStatus.LOADING -> uploadState.uploadedPhotosStatesDictionary[step] = GarveLioUploadedPhotosState.Loading(value)
            GarveLioStatus.SUCCESS -> uploadState.uploadedPhotosStatesDictionary[step] = GarveLioUploadedPhotosState.Success(ResourceIds.uploaded_result_item_success_message)
            else -> Unit
        }
        val totalItems = uploadsStepsList.size
        // Integer division: with three steps each success adds 33, so three successes give 99.
        val incrementPerItem = 100 / totalItems
        var completedItems = 0
        var progress = 0

        // Successful uploads only count once every expected step has a recorded state
        for (key in uploadState.uploadedPhotosStatesDictionary.keys) {
            val state = uploadState.uploadedPhotosStatesDictionary[key]
            if (state is GarveLioUploadedPhotosState.Success) {
                // With two steps, after the first SUCCESS the map holds one key, so nothing counts
                // and InProgress with progress 0 is posted.
                if (totalItems == uploadState.uploadedPhotosStatesDictionary.keys.size) {
                    completedItems += 1
                    progress += incrementPerItem
                }
            } else if (state is GarveLioUploadedPhotosState.Error) {
                continue
            } else if (state is GarveLioUploadedPhotosState.Loading) {
                continue
            }
        }

        if (completedItems == totalItems) {
            // postValue hands the value to the main thread later, so this method works from
            // background threads; if several posts are pending, only the newest is delivered.
            stateLiveData.postValue(GarveLioUIViewModelState.UploadsFinished(uploadState.copy(progressOfSuccess = progress)))
        } else {
            stateLiveData.postValue(GarveLioUIViewModelState.InProgress(uploadState.copy(progressOfSuccess = progress)))
        }
    }

    override fun finishUploads() {
        // setValue must run on the main thread and dispatches at once, so observers see Reset
        // before UploadsFinished.
        resetUploadState()
        stateLiveData.setValue(
                GarveLioUIViewModelState.UploadsFinished(GarveLioUIViewModel(HashMap(), 100))
        )
    }

    override fun resetUploadState() {
        // A new object instead of clearing the map, unlike clearUploadedPhotos, which empties the
        // current map in place and posts nothing.
        uploadState = GarveLioUIViewModel(mutableMapOf())
        stateLiveData.setValue(GarveLioUIViewModelState.Reset(uploadState))
    }

    override fun getStateLiveData(): MutableLiveData<GarveLioUIViewModelState<GarveLioUIViewModel>> {
        return stateLiveData
    }
}
