package Sh

import androidx.compose.runtime.internal.StabilityInferred
import com.gallaza.gallazaSdk.garvelio.presentation.state.GarveLioUploadedPhotosState
import java.util.HashMap

/**
 * copy() shares the same map, so edits show in both. Progress defaults to 0.
 */
@StabilityInferred(parameters = 0)
data class GarveLioUIViewModel(
    val uploadedPhotosStatesDictionary: MutableMap<String, GarveLioUploadedPhotosState<Int>>,
    val progressOfSuccess: Int = 0
)
