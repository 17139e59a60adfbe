/*
 * Contract for reporting SDK and device version details, answering with the raw response.
 */
package app.verification

import okhttp3.ResponseBody
import io.reactivex.rxjava3.core.Single

interface SdkVersionReporter {
    fun execute(): Single<ResponseBody>
}
