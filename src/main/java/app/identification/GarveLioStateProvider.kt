/*
 * Exposes the UI state LiveData of the injected GarveLioViewModel, asking the view model on every
 * read instead of storing the LiveData.
 */
package app.identification

import Sh.GarveLioUIViewModel
import androidx.lifecycle.MutableLiveData
import com.gallaza.gallazaSdk.garvelio.presentation.state.GarveLioUIViewModelState
import garvelio.GarveLioViewModel

class GarveLioStateProvider(private val storeUploadedPhotosStateUseCase: GarveLioViewModel) {

    val uiState: MutableLiveData<GarveLioUIViewModelState<GarveLioUIViewModel>>
        get() = storeUploadedPhotosStateUseCase.getStateLiveData()
}
