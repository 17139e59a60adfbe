/*
 * Builds a Single that sends the auth token and the collected logs to the error-report endpoint.
 * The started event is logged when execute runs, even if the returned Single is never subscribed.
 */
package app.identify.flow

import io.reactivex.rxjava3.core.Single
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.errorhandling.domain.models.ErrorReportModel
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.logging.domain.LogCollector
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService
import okhttp3.ResponseBody

internal class ApiReportErrorUseCase(
    private val apiService: APIService,
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase,
    private val gallazaSettings: GallazaSettingsV2,
) : ReportErrorUseCase {

    override fun execute(): Single<ResponseBody> {
        gallazaInternalLoggingHandlerUseCase.logEvent(
            GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
            "started - identification/error"
        )
        // The token and logs are read when execute is called, not when the Single is later
        // subscribed.
        val model = ErrorReportModel(this.gallazaSettings.authToken, LogCollector.getInstance().logs)
        return apiService.reportError(model)
    }
}
