/*
 * Creates the SDK's main view model for the saved-state framework, wiring fresh helper objects and
 * the SavedStateHandle into it.
 */
package gallaza.support

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import app.gallaza.viewmodel.AuthenticationResultViewModel
import app.gallaza.viewmodel.AttemptLimiter
import app.gallaza.viewmodel.DocumentAnalyzationSlice
import app.gallaza.viewmodel.DocumentVerificationViewModel
import app.gallaza.viewmodel.FragmentNavigationViewModel
import app.gallaza.viewmodel.GallazaErrorViewModel
import app.gallaza.viewmodel.GallazaMainViewModel
import app.gallaza.viewmodel.IdentificationStarter
import app.gallaza.viewmodel.ImageCaptureViewModel
import app.gallaza.viewmodel.LoadingStateHolder
import app.gallaza.viewmodel.NfcReadingState
import app.gallaza.viewmodel.PhotoUploadSlice
import app.gallaza.viewmodel.SdkSettingsHolder
import app.gallaza.viewmodel.UserExitSlice
import app.gallaza.viewmodel.ZoomAvailabilityChecker

class ViewModelFactory(
    private val application: Application,
    owner: SavedStateRegistryOwner,
    defaultArgs: Bundle? = null
) :
    AbstractSavedStateViewModelFactory(owner, defaultArgs) {
    /**
     * Ignores key and modelClass: every request builds a new GallazaMainViewModel, and because the
     * cast to T is unchecked, asking for another class fails with ClassCastException where the
     * result is used, not here.
     */
    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        // Each helper is constructed anew for each view model, so none of them is shared between
        // instances; only GallazaErrorViewModel also receives the Application, and the handle is
        // passed last to give the main view model saved-state access.
        return GallazaMainViewModel(
            application,
            AttemptLimiter(),
            FragmentNavigationViewModel(),
            ImageCaptureViewModel(),
            UserExitSlice(),
            AuthenticationResultViewModel(),
            DocumentVerificationViewModel(),
            GallazaErrorViewModel(application),

            LoadingStateHolder(),
            ZoomAvailabilityChecker(),
            SdkSettingsHolder(),
            IdentificationStarter(),
            DocumentAnalyzationSlice(),
            PhotoUploadSlice(),
            NfcReadingState(),
            handle
        ) as T
    }
}
