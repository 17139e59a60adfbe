/*
 * Declares a way to send device information with a token, returning the response body.
 */
package app.faceauth

import io.reactivex.rxjava3.core.Single
import okhttp3.ResponseBody

internal interface DeviceInfoRepository {

    fun sendDeviceInfo(token: String): Single<ResponseBody>
}
