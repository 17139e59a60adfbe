package liveness

import app.identify.flow.IdentificationErrorFlow
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import gallaza.support.SchedulerProvider
import identification.flow.IdentificationFlowContract

/**
 * Built by GallazaDependencies with the backend service, the error flow and the flow state; nothing calls a member of it yet.
 */
class LivenessRepository(
    private val apiService: APIService,
    private val handleErrorUseCase: IdentificationErrorFlow,
    private val storeIdentificationSessionData: IdentificationFlowContract,
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase,
    private val rxJavaUtils: SchedulerProvider,
)
