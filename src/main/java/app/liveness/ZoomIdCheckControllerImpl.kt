package app.liveness

import androidx.appcompat.app.AppCompatActivity
import app.gallaza.viewmodel.GallazaMainViewModel as MainViewModel
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.ZoomIdCheckInitializationParentVC
import app.livenesscheck.LivenessSession

internal class ZoomIdCheckControllerImpl(
    private val activity: AppCompatActivity,
    private val gallazaMainViewModel: MainViewModel
) : ZoomIdCheckController {
    override var currentRequest: LivenessSession? = null

    override fun startZoomIdCheck(zoomIdCheckInitializationParentVC: ZoomIdCheckInitializationParentVC) {

        // Throws if the session state LiveData has no value yet, so the check can start only after
        // it is set.
        val sdkSessionState = gallazaMainViewModel.diProvider.sessionStateLiveData.value!!
        // Throws ClassCastException unless the activity is an GallazaMainActivity.
        val gallazaActivity = activity as GallazaMainActivity

        // Each call replaces any previous session, and every dependency is read from the view
        // model's diProvider at this moment.
        currentRequest = LivenessSession(
            sdkSessionState = sdkSessionState,
            schedulerProvider = gallazaMainViewModel.diProvider.schedulerProvider,
            sessionTokenFetcher = gallazaMainViewModel.diProvider.livenessProvider.sessionTokenFetcher,
            enrollmentUseCase = gallazaMainViewModel.diProvider.livenessProvider.enrollmentUseCase,
            idCheckVerificationUseCase = gallazaMainViewModel.diProvider.livenessProvider.idCheckVerificationUseCase,
            questionnaireDisposables = gallazaMainViewModel.questionnaireDisposables,
            activity = activity,
            gallazaActivity = gallazaActivity,
            zoomLicenseFetcher = gallazaMainViewModel.diProvider.livenessProvider.zoomLicenseFetcher,
            zoomLicenseStore = gallazaMainViewModel.diProvider.livenessProvider.zoomLicenseStore,
            zoomSdkInitializer = gallazaMainViewModel.diProvider.livenessProvider.zoomSdkInitializer,
            internalLoggingHandlerUseCase = gallazaMainViewModel.getInternalLoggingHandler(),
            zoomIdCheckInitializationParentVC = zoomIdCheckInitializationParentVC
        )
    }
}
