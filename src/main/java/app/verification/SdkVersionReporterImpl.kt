/*
 * Sends the SDK version and flavor, face-scan library versions and a device description to the
 * server under the session's auth token. The values are gathered when execute is called and a
 * start event is logged. The service's Single is then returned with no retry, no scheduling and no
 * finish log.
 */
package app.verification

import io.reactivex.rxjava3.core.Single
import okhttp3.ResponseBody
import android.os.Build
import com.facetec.sdk.FaceTecSDK
import com.gallaza.gallazaSdk.api.initialization.GallazaSettingsV2
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.api.versioning.SdkVersionManager
import com.gallaza.gallazaSdk.core.domain.models.SdkVersionModel
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import com.gallaza.gallazaSdk.networking.domain.utils.apiservies.APIService

class SdkVersionReporterImpl(
    private val apiService: APIService,
    private val gallazaSettings: GallazaSettingsV2,
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase
) : SdkVersionReporter {

    override fun execute(): Single<ResponseBody> {
        val appVersionAndFlavor = SdkVersionManager.getVersionAndFlavor()
        // The FaceTec part comes from the library at runtime; the IDLive part is fixed text.
        val faceTec = "FaceTec: ${FaceTecSDK.version()} IDLive: 1.4.0"
        // Reads as "Android <release>, <manufacturer> <model>", built from the Build constants.
        val deviceInfo = "Android ${Build.VERSION.RELEASE}, ${Build.MANUFACTURER} ${Build.MODEL}"

        // The arguments are positional: token, version and flavor, device info, then the face-scan
        // string.
        val sdkVersionModel = SdkVersionModel(gallazaSettings.authToken, appVersionAndFlavor, deviceInfo, faceTec)
        gallazaInternalLoggingHandlerUseCase.logEvent(GallazaLoggingTypeEnum.NETWORKREQEUST.tag, "started - set-sdk-versions")
        return apiService
            .setSdkVersion(sdkVersionModel)
    }
}
