package submission

import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import gallaza.di.ApiServiceProvider
import app.gallaza.config.SessionConfig
import app.photos.ZoomResultImagesUploader

/**
 * Built once by GallazaDependencies; nothing reads a member of it yet.
 */
class SubmissionUseCase(
    private val apiService: APIService,
    private val gallazaSettings: GallazaSettingsV2,
    private val errorLogUploader: ZoomResultImagesUploader,
    private val imageConverter: SessionConfig,
    private val loggingHandler: GallazaInternalLoggingHandlerUseCase,
    private val apiServiceProvider: ApiServiceProvider,
)
