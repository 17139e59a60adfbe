/*
 * Starts an ID check by building a new liveness session. The session draws on the view model's
 * session state, dependency provider and logging handler, and uses the activity as both context
 * and processing delegate. Each start replaces currentRequest, so it holds only the most recent
 * session, and it stays null until the first start.
 */
package app.liveness

import androidx.appcompat.app.AppCompatActivity
import app.gallaza.viewmodel.GallazaMainViewModel
import com.gallaza.gallazaSdk.core.presentation.view.GallazaMainActivity
import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.ZoomIdCheckInitializationParentVC
import gallaza.liveness.GallazaLivenessSession

internal class ZoomIdCheckControllerImpl(
    private val activity: AppCompatActivity,
    private val gallazaMainViewModel: GallazaMainViewModel
) : ZoomIdCheckController {
    override var currentRequest: GallazaLivenessSession? = null

    override fun startZoomIdCheck(zoomIdCheckInitializationParentVC: ZoomIdCheckInitializationParentVC) {

        // Throws if the session state is not loaded yet, so the check can start only after it is
        // set.
        val sdkSessionState = gallazaMainViewModel.flowDataStore!!
        // Throws ClassCastException unless the activity is an GallazaMainActivity.
        val gallazaActivity = activity as GallazaMainActivity

        // The session is given the view model's sessionDisposables, the same container the reset
        // action clears. The licence fetcher, licence store and SDK initializer all come from the
        // provider's liveness section.
        currentRequest = GallazaLivenessSession(
            identificationUserDetailsService = sdkSessionState,
            rxJavaUtils = gallazaMainViewModel.diProvider.provideSchedulers(),
            getLivenessSessionTokenResponseUseCase = gallazaMainViewModel.diProvider.livenessProvider.sessionTokenFetcher,
            enrollUserUseCase = gallazaMainViewModel.diProvider.livenessProvider.enrollmentUseCase,
            verifyIdLivenessUseCase = gallazaMainViewModel.diProvider.livenessProvider.idCheckVerificationUseCase,
            compositeDisposable = gallazaMainViewModel.sessionDisposables,
            activityContext = activity,
            processingDelegate = gallazaActivity,
            getZoomLicenseUseCaseWithoutStream = gallazaMainViewModel.diProvider.livenessProvider.zoomLicenseFetcher,
            setZoomLicenseUseCaseWithoutStream = gallazaMainViewModel.diProvider.livenessProvider.zoomLicenseStore,
            zoomSDKInitializationUseCase = gallazaMainViewModel.diProvider.livenessProvider.zoomSdkInitializer,
            internalLoggingHandlerUseCase = gallazaMainViewModel.internalLoggingHandler,
            zoomIdCheckInitializationParentVC = zoomIdCheckInitializationParentVC
        )
    }
}
