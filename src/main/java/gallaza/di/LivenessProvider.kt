/*
 * Builds all the liveness objects eagerly, when the provider is built, and exposes them as fields.
 * One licence repository, over the session config, the logger, the API service and a
 * ZoomLicenseStore from the storage package, is shared by the licence fetcher and the licence
 * store. The enrollment and ID-check use cases send their results to the same
 * ZoomSessionResultListener.
 */
package gallaza.di

import app.api.LivenessApi
import app.gallaza.config.SessionConfig
import app.identify.flow.IdentificationErrorFlow
import app.liveness.IdCheckVerificationUseCase
import app.liveness.LivenessEnrollmentUseCase
import app.liveness.SessionTokenFetcher
import app.liveness.license.LivelinessLicenseRepositoryImpl
import app.liveness2.LivenessLicenseSource
import app.liveness2.LivenessLicenseSourceImpl
import app.liveness2.ZoomLicenseFetcher
import app.liveness2.ZoomLicenseStore
import app.liveness2.ZoomSdkInitializer
import app.photos.ZoomSessionResultListener
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import gallaza.support.SchedulerProvider
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The liveness pieces: the engine's licence (fetched once, then kept), the session token, and the
 * ID check's enrollment and ID scan, whose images go to the result listener.
 */
internal class LivenessProvider(
    apiService: APIService,
    livenessApi: LivenessApi,
    userDetailsStore: SessionConfig,
    zoomResultListener: ZoomSessionResultListener,
    disposables: CompositeDisposable,
    schedulers: SchedulerProvider,
    handleErrorUseCase: IdentificationErrorFlow,
    logging: GallazaInternalLoggingHandlerUseCase,
) {
    /**
     * storage.ZoomLicenseStore is a different class from the app.liveness2 ZoomLicenseStore below,
     * which wraps this repository.
     */
    private val licenseRepository = LivelinessLicenseRepositoryImpl(userDetailsStore, logging, apiService, storage.ZoomLicenseStore())

    /**
     * Takes the shared disposables, schedulers and error flow, but not licenseRepository.
     */
    val licenseSource: LivenessLicenseSource = LivenessLicenseSourceImpl(disposables, apiService, schedulers, handleErrorUseCase, logging)
    val sessionTokenFetcher = SessionTokenFetcher(apiService, logging)
    val enrollmentUseCase = LivenessEnrollmentUseCase(livenessApi, zoomResultListener, logging)
    val idCheckVerificationUseCase = IdCheckVerificationUseCase(livenessApi, zoomResultListener, logging)
    val zoomLicenseFetcher = ZoomLicenseFetcher(licenseRepository)
    val zoomLicenseStore = ZoomLicenseStore(licenseRepository)
    val zoomSdkInitializer = ZoomSdkInitializer()
}
