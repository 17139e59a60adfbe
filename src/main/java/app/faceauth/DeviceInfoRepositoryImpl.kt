/*
 * Builds a device-info payload from the auth token, the SDK version and flavor, and a text naming
 * the Android release and the device, then sends it through ApiService with the token in bearer
 * form. The API call gives a Maybe, which retryWithBackoffMaybe retries with the regular-network
 * try count and delay and returns to the caller as a Single.
 */
package app.faceauth

import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK
import com.gallaza.gallazaSdk.networking.domain.utils.ConstsNetworking.RETRY_TIMES_REGULAR_NETWORK
import io.reactivex.rxjava3.core.Single
import api.ApiService
import android.os.Build
import com.gallaza.gallazaSdk.api.logging.GallazaLoggingTypeEnum
import com.gallaza.gallazaSdk.api.versioning.SdkVersionManager
import com.gallaza.gallazaSdk.core.domain.models.SdkVersionModel
import com.gallaza.gallazaSdk.logging.domain.GallazaInternalLoggingHandlerUseCase
import gallaza.support.BearerTokenFormatter
import okhttp3.ResponseBody
import retry.retryWithBackoffMaybe

internal class DeviceInfoRepositoryImpl(
    private val apiService: ApiService,
    private val gallazaInternalLoggingHandlerUseCase: GallazaInternalLoggingHandlerUseCase,
) : DeviceInfoRepository {

    override fun sendDeviceInfo(token: String): Single<ResponseBody> {
        // The token travels twice, raw in the body as authToken and in bearer form in the header.
        // The last field reads like "Android 13, <manufacturer> <model>".
        val deviceInfo = SdkVersionModel(
            authToken = token,
            gallazaCoreSDKVersion = SdkVersionManager.getVersionAndFlavor(),
            gallazaLivenessSDKModuleVersion = "Android ${Build.VERSION.RELEASE}, ${Build.MANUFACTURER} ${Build.MODEL}"
        )

        val tokenWithBearer = BearerTokenFormatter.format(token)

        // Runs once per sendDeviceInfo call, before any subscription, so retries are not logged
        // again.
        gallazaInternalLoggingHandlerUseCase.logEvent(
            GallazaLoggingTypeEnum.NETWORKREQEUST.tag,
            "started - liveliness/device-info" /*NON-NLS*/
        )

        val deviceInfoResponseMaybe = apiService.setDeviceInfo(deviceInfo, tokenWithBearer)
        return retryWithBackoffMaybe(
            deviceInfoResponseMaybe,
            maxTries = RETRY_TIMES_REGULAR_NETWORK,
            retryDelayInSeconds = RETRY_DELAY_IN_SECONDS_REGULAR_NETWORK,
            tryAgainEvenWithNullResponse = false
        )
    }
}
