/*
 * Drives the results view model through a three-step upload and checks its state after each
 * status. It stays in progress and counts no success until every step has a status. After that,
 * each successful step adds 33, and the state switches to finished once all three succeed.
 */
package garvelio

import android.os.Looper
import com.gallaza.gallazaSdk.garvelio.presentation.state.GarveLioUIViewModelState
import com.gallaza.gallazaSdk.garvelio.presentation.state.GarveLioUploadedPhotosState.GarveLioStatus
import documenttype.Step2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The results screen's upload progress: each uploaded step adds its share, finished once all are in. */
@RunWith(RobolectricTestRunner::class)
class GarveLioViewModelImplTest {

    private val viewModel = GarveLioViewModelImpl().apply {
        setUploadedPhotos(listOf(Step2.NamedStep("FRONT"), Step2.NamedStep("BACK"), Step2.NamedStep("FACE")))
    }

    private fun update(step: String, status: GarveLioStatus) = viewModel.updateStepStatus(step, status).also {
        // Idling runs the work the update posts to the main looper, so the LiveData value read
        // next is the updated one.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The !! makes the test fail outright if the model has not yet set any state.
     */
    private val state get() = viewModel.getStateLiveData().value!!

    @Test
    fun progressCountsSuccessesOnceEveryStepHasAState() {
        update("FRONT", GarveLioStatus.SUCCESS)
        // Not every step has reported yet, so no success counts.
        assertTrue(state is GarveLioUIViewModelState.InProgress)
        assertEquals(0, state.data.progressOfSuccess)

        update("BACK", GarveLioStatus.SUCCESS)
        update("FACE", GarveLioStatus.LOADING)
        assertTrue(state is GarveLioUIViewModelState.InProgress)
        // Two successes out of three, with the third still loading, give 2 × 33 = 66.
        assertEquals(66, state.data.progressOfSuccess)

        update("FACE", GarveLioStatus.SUCCESS)
        assertTrue(state is GarveLioUIViewModelState.UploadsFinished)
        // Three successes give 3 × 33 = 99, not 100.
        assertEquals(99, state.data.progressOfSuccess)
    }
}
