package submission

import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import gallaza.di.ApiServiceProvider
import images.ImageConverter
import reporting.ErrorLogUploader

/**
 * Built once by GallazaDependencies; nothing reads a member of it yet.
 */
class SubmissionUseCase(
    private val apiService: APIService,
    private val gallazaSettings: GallazaSettingsV2,
    private val errorLogUploader: ErrorLogUploader,
    private val imageConverter: ImageConverter,
    private val loggingHandler: GallazaInternalLoggingHandlerUseCase,
    private val apiServiceProvider: ApiServiceProvider,
)
